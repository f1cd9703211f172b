/*
 * Tests the update check against UpdateServer instances that offer a version, a note and an APK
 * file, and also covers the exit dialog and the storage permission request. Each test opens
 * MainActivity through AppHost, waits with run or runUntil, and reads host.systemRequests for the
 * intents the app sent to the system. The RPC base URL is either given to AppHost or written into
 * the static JsonrpcProtocol.BASE_URL, which keeps its value for the checks that follow. Every
 * server started through server() is stopped after the test.
 */
package com.peltetec.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;

import com.peltetec.tv.bean.UpdateInfo;
import com.peltetec.tv.net.rpc.JsonrpcCallback;
import com.peltetec.tv.net.rpc.JsonrpcProtocol;
import com.peltetec.tv.net.rpc.RpcModel;
import com.peltetec.tv.ui.MainActivity;
import com.peltetec.tv.ui.dialog.BaseDialog;
import com.peltetec.tv.ui.dialog.UpdateDialog;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import standin.UpdateServer;

/** The update check and download, the exit dialog and the app's setup. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * Holds the APK files the servers hand out; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Each server started by server() is recorded here, so tearDown stops it even when an
     * assertion failed midway.
     */
    private final List<UpdateServer> servers = new ArrayList<>();

    @After
    public void tearDown() {
        for (UpdateServer server : servers) {
            server.stop();
        }
    }

    /**
     * Writes apk to app-<version>.apk and starts an UpdateServer that offers that version with
     * this note; the note is the text the update dialog must show beside its title.
     */
    private UpdateServer server(String version, byte[] apk) throws Exception {
        File file = folder.newFile("app-" + version + ".apk");
        Files.write(file.toPath(), apk);
        UpdateServer server = new UpdateServer(0, version, "修复了若干问题", file).start();
        servers.add(server);
        return server;
    }

    /**
     * Launches a new MainActivity on every call, so tests that call it repeatedly on one host get
     * one update check or permission request per launch.
     */
    private static MainActivity openMain(AppHost host) {
        return host.launch(MainActivity.class, new Intent(host.app, MainActivity.class));
    }

    /**
     * Returns the first ACTION_VIEW intent, which is the install prompt, or null if there is none;
     * filtering by action skips the permission request, which also lands in systemRequests.
     */
    private static Intent installRequest(AppHost host) {
        for (Intent intent : host.systemRequests) {
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void aNewerVersionIsOfferedAndOkDownloadsItAndAsksToInstall() throws Exception {
        byte[] apk = "the new apk".getBytes("UTF-8");
        final AppHost host = new AppHost(server("1.0.3", apk).getBaseUrl());
        openMain(host);
        // The update dialog must appear without any input once main opens against a server that
        // offers 1.0.3.
        assertTrue(host.runUntil(10000, () -> host.dialog() instanceof UpdateDialog));
        assertTrue(host.show(), host.show().contains("[新版本更新] [修复了若干问题]"));

        // OK starts the download. The test then waits for the install prompt and checks that it
        // carries the APK MIME type, points to a file in the app's external Downloads folder, and
        // holds exactly the bytes that were served.
        host.dialog().findViewById(R.id.ok).performClick();
        assertTrue(host.runUntil(10000, () -> installRequest(host) != null));
        Intent install = installRequest(host);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File downloaded = new File(install.getData().getPath());
        assertEquals(host.app.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), downloaded.getParentFile());
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }

    @Test
    public void onlyANewerVersionIsOfferedByNumberAndCancelInstallsNothing() throws Exception {
        AppHost host = new AppHost();
        // Equal or older versions, and an unanswered address (null), must open no dialog; the
        // version is the assertion message, so a failure names its case.
        for (String version : new String[]{"1.0.2", "1.0.1", null}) {
            // No UpdateServer is started at this address, so this case covers a check that gets no
            // update back.
            JsonrpcProtocol.BASE_URL = version == null ? "http://127.0.0.1:9/api/" : server(version, new byte[1]).getBaseUrl();
            openMain(host);
            host.run(1500);
            assertFalse(version, host.dialog() instanceof UpdateDialog);
        }
        // 1.0.10 must count as newer, which shows versions are compared by number. As text,
        // "1.0.10" sorts before "1.0.2" because '1' < '2' in the fifth character, but as numbers
        // 10 > 2.
        JsonrpcProtocol.BASE_URL = server("1.0.10", new byte[1]).getBaseUrl();
        openMain(host);
        assertTrue(host.runUntil(10000, () -> host.dialog() instanceof UpdateDialog));
        // Cancel must close the dialog and never lead to an install prompt.
        host.dialog().findViewById(R.id.cancel).performClick();
        host.run(1000);
        assertFalse(host.dialog() instanceof UpdateDialog);
        assertNull(installRequest(host));
    }

    @Test
    public void rpcErrorsReachTheCallbackThroughErrorMap() throws Exception {
        AppHost host = new AppHost();
        MockWebServer web = new MockWebServer();
        // Four responses are queued and used in order, one for each check below.
        web.enqueue(new MockResponse().setBody("{\"jsonrpc\":\"2.0\",\"id\":1,\"error\":{\"code\":-32601,\"message\":200007}}"));
        web.enqueue(new MockResponse().setBody("{\"jsonrpc\":\"2.0\",\"id\":1,\"result\":{\"status\":0,\"message\":\"无更新\"}}"));
        web.enqueue(new MockResponse().setResponseCode(500));
        web.enqueue(new MockResponse().setBody("{\"result\":[]}"));
        web.start();
        JsonrpcProtocol.BASE_URL = web.url("/api/").toString();
        // A JSON-RPC error reaches onError with its code as errorId, and its text is the one
        // mapped from the numeric message, not the message itself.
        assertEquals("-32601 删除失败!", check(host));
        // A result with status 0 also arrives through onError, carrying its status and message.
        assertEquals("0 无更新", check(host));
        // An HTTP 500, and a body whose result is an array instead of an object, both give errorId
        // -1, with the network text and the parse text respectively.
        assertEquals("-1 网络错误！", check(host));
        assertEquals("-1 解析错误！", check(host));
        web.shutdown();
        // Once the server is shut down, the check ends with the timeout text rather than the
        // network text.
        assertEquals("-1 请求超时，请稍后重试！", check(host));
    }

    /** One update check; what reached the callback's onError. */
    private static String check(AppHost host) {
        // A one-slot array is used because the anonymous callback can only write through an
        // effectively final local.
        final String[] error = new String[1];
        RpcModel.checkUpdate(new JsonrpcCallback<UpdateInfo>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onNext(int status, String message, UpdateInfo result, String file) {
                // A success becomes a string that no expected error equals, so it fails the
                // comparison.
                error[0] = "no error";
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e, int errorId, String errorMsg) {
                error[0] = errorId + " " + errorMsg;
            }
        });
        // The result of runUntil is not asserted, so this returns null if no callback came within
        // 15 s.
        host.runUntil(15000, () -> error[0] != null);
        return error[0];
    }

    @Test
    public void backAsksToExitCancelStaysOkFinishes() {
        AppHost host = new AppHost();
        MainActivity main = openMain(host);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back opens the exit dialog; Cancel closes it and leaves main running.
        main.dispatchKeyEvent(back);
        assertTrue(host.dialog() instanceof BaseDialog);
        assertTrue(host.show(), host.show().contains("[退出] [确定退出云搬家TV?]"));
        host.dialog().findViewById(R.id.cancel).performClick();
        assertFalse(host.dialog() instanceof BaseDialog);
        assertFalse(main.isFinishing());

        main.dispatchKeyEvent(back);
        // Exit is turned into a SecurityException that carries the status, so the app's
        // System.exit lands in the catch instead of stopping the test JVM. checkPermission is
        // empty, so everything else is still allowed, including removing this manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            host.dialog().findViewById(R.id.ok).performClick();
            // fail throws an AssertionError, which the catch for SecurityException does not
            // swallow.
            fail("the app did not exit");
        } catch (SecurityException exited) {
            assertEquals("exit 0", exited.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Because exit threw, this can hold only if finish was called before the exit.
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainAsksForTheStoragePermissionsNotYetGranted() {
        AppHost host = new AppHost();
        openMain(host);
        host.run(200);
        // Exactly one request must be sent, listing write before read, in the extra that Android's
        // permission request intent carries.
        assertEquals(1, host.systemRequests.size());
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                Arrays.asList(host.systemRequests.get(0).getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));

        // After both permissions are granted, a second launch must add nothing. systemRequests
        // still holds the first request, so the count stays at 1 rather than dropping to 0.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        openMain(host);
        host.run(200);
        assertEquals(1, host.systemRequests.size());
    }
}
