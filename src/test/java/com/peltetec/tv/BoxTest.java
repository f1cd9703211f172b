/*
 * Each test writes the same small tree of files into a temporary folder, starts a NasBox serving
 * it, and drives the app through a fresh AppHost; tearDown stops the box. select sets the chosen
 * box directly from a parsed device record, skipping discovery. crawled, indexed and row read back
 * the index database and the shown views. The tree holds three folders, four photos, two videos
 * and two files of other kinds, which is where the counts 3, 4 and 2 come from.
 */
package com.peltetec.tv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.peltetec.tv.bean.NasDeviceInfo;
import com.peltetec.tv.bean.NasFile;
import com.peltetec.tv.bean.NasFileList;
import com.peltetec.tv.bean.NasNewFile;
import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.net.MyRequest;
import com.peltetec.tv.net.NasModel;
import com.peltetec.tv.service.NasBoxService;
import com.peltetec.tv.service.WifiDiskService;
import com.peltetec.tv.ui.AllFolderActivity;
import com.peltetec.tv.ui.BdPlayerActivity;
import com.peltetec.tv.ui.ImagesPreviewActivity;
import com.peltetec.tv.ui.MainActivity;
import com.peltetec.tv.ui.dialog.ExternalHardDiskDialog;
import com.peltetec.tv.utils.AESEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.NasBox;

/** Discovery, the crawl, the router search, the all-folders screen and the box calls, against the stand-in box. */
@RunWith(RobolectricTestRunner.class)
public class BoxTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private NasBox box;
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Every file holds "bytes of " plus its own path, so a download can be checked against
        // exact content; mkdirs makes the nested folders on the way.
        for (String path : new String[]{"a.jpg", "clip.mp4", "notes.txt", "song.mp3", "旅行/t1.jpg", "旅行/t2.png", "旅行/2019/s1.jpg", "影视/电影.mkv"}) {
            File file = new File(folder.getRoot(), path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("bytes of " + path).getBytes("UTF-8"));
        }
        // A new AppHost per test resets the app's static state before anything starts.
        host = new AppHost();
    }

    @After
    public void tearDown() {
        if (box != null) {
            box.stop();
        }
    }

    /** Discovery reaches the box on this port (the app asks 8910 to 8920); 0 keeps it out of discovery. */
    private void startBox(int udpPort) throws Exception {
        // The box serves folder.getRoot() under the name 测试NAS and id box-1; the tests compare
        // these with what the app stores and shows.
        box = new NasBox(folder.getRoot(), "测试NAS", "box-1", udpPort, 0).start();
    }

    private void select(String equipmentId) {
        // The JSON carries the fields of a discovery reply; the test that selects another-box
        // expects the box to refuse it.
        NasDeviceInfo info = NasDeviceInfo.parse("{\"name\":\"测试NAS\",\"port\":" + box.getHttpPort() + ",\"equipmentId\":\"" + equipmentId + "\"}");
        info.setHost("127.0.0.1");
        info.select();
    }

    /**
     * Sorted request paths of all indexed files of one type (-1 folder, 1 photo, 3 video, as
     * nasFileTypesAndRequestPaths shows), so the result compares as a fixed string.
     */
    private List<String> indexed(int type) {
        List<String> names = new ArrayList<>();
        for (NasFile file : NasBoxManager.getManager(host.app).findFilesByFileType(type)) {
            names.add(file.getRequetPath());
        }
        Collections.sort(names);
        return names;
    }

    private boolean crawled() {
        // True only when the index holds exactly the tree's 3 folders, 4 photos and 2 videos;
        // notes.txt and song.mp3 are never counted.
        return indexed(-1).size() == 3 && indexed(1).size() == 4 && indexed(3).size() == 2;
    }

    /** The list row (R.id.item) that shows this text. */
    private static View row(View root, String text) {
        // Starts from the TextView with this text and climbs to the view with id item, which is
        // the clickable list row.
        View view = AppHost.find(root, TextView.class, text);
        while (view.getId() != R.id.item) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void startFindsTheBoxSelectsItCrawlsAndOpensMainWithItsName() throws Exception {
        startBox(8910);
        host.launchApp();
        // host.show() is the message, so a failure prints what the screen showed; 30 s leaves time
        // for discovery, the crawl and the screen changes.
        assertTrue(host.show(), host.runUntil(30000, () -> host.top() instanceof MainActivity && crawled()));
        // Discovery must have stored the box's actual HTTP port, replacing the default the AppHost
        // constructor set.
        assertEquals("http://127.0.0.1:" + box.getHttpPort(), MyRequest.NAS_BOX_HOST);
        assertEquals("box-1", NasModel.equipmentId);
        assertTrue(host.show(), host.show().contains("[测试NAS]"));
        assertNull(host.dialog());
    }

    @Test
    public void crawlIndexesEveryFolderPhotoAndVideoOfTheTreeOnce() throws Exception {
        startBox(0);
        select("box-1");
        final List<String> listed = new ArrayList<>();
        // The callback records each listing url the crawl asks for; 4 listings means one for the
        // root and one for each of the 3 folders.
        WifiDiskService.setRequestCallback(url -> listed.add(url));
        host.app.startService(new Intent(host.app, WifiDiskService.class));
        assertTrue(host.runUntil(15000, () -> listed.size() == 4 && crawled()));
        // A second crawl and a listing by All folders replace the rows of the same files.
        host.app.startService(new Intent(host.app, WifiDiskService.class));
        // The second crawl adds 4 more listings, 8 in all.
        assertTrue(host.runUntil(15000, () -> listed.size() == 8));
        host.launch(AllFolderActivity.class, new Intent(host.app, AllFolderActivity.class).putExtra("filePath", "/"));
        assertTrue(host.show(), host.runUntil(10000, () -> host.show().contains("[clip.mp4]")));
        // One entry per path after three stores shows that nothing was duplicated.
        assertEquals("[/影视, /旅行, /旅行/2019]", indexed(-1).toString());
        assertEquals("[/a.jpg, /旅行/2019/s1.jpg, /旅行/t1.jpg, /旅行/t2.png]", indexed(1).toString());
        assertEquals("[/clip.mp4, /影视/电影.mkv]", indexed(3).toString());
        // 9 rows: the root holds 旅行, 影视, a.jpg and clip.mp4 (4), 旅行 holds 2019, t1.jpg and t2.png
        // (3), 旅行/2019 holds s1.jpg (1), and 影视 holds 电影.mkv (1); notes.txt and song.mp3 are not
        // stored.
        assertEquals(9, NasBoxManager.getManager(host.app).findFilesByPath("/").size()
                + NasBoxManager.getManager(host.app).findFilesByPath("/旅行").size()
                + NasBoxManager.getManager(host.app).findFilesByPath("/旅行/2019").size()
                + NasBoxManager.getManager(host.app).findFilesByPath("/影视").size());
    }

    @Test
    public void routerSearchListsTheBoxAndPickingItConnects() throws Exception {
        startBox(8910);
        final MainActivity main = host.launch(MainActivity.class, new Intent(host.app, MainActivity.class));
        // After changePage(1), the test expects a dialog that lists the box found by the search.
        main.changePage(1);
        assertTrue(host.show(), host.runUntil(15000, () -> host.show().contains("dialog: [测试NAS]")));
        // Waits for the search to end, which clears the static NasBoxService.observer, before
        // searching again.
        assertTrue(host.runUntil(15000, () -> NasBoxService.observer == null));

        // research empties the list at once and shows searchLayout, as the next two asserts check;
        // a new search then fills the list.
        host.dialog().findViewById(R.id.research).performClick();
        RecyclerView routers = (RecyclerView) host.dialog().findViewById(R.id.routers);
        assertEquals(0, routers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, host.dialog().findViewById(R.id.searchLayout).getVisibility());
        assertTrue(host.show(), host.runUntil(20000, () -> host.show().contains("dialog: [测试NAS]")));

        // Clicking the row dismisses the dialog, shows the box name on the main screen and loads
        // the box's 2 videos into the list.
        row(host.dialog().getWindow().getDecorView(), "测试NAS").performClick();
        assertNull(host.dialog());
        assertEquals("测试NAS", ((TextView) main.findViewById(R.id.routerName)).getText().toString());
        final RecyclerView movies = (RecyclerView) main.findViewById(R.id.recyclerView);
        assertTrue(host.runUntil(15000, () -> movies.getAdapter().getItemCount() == 2));

        // Reopening the dialog and pressing close dismisses it without a pick.
        main.findViewById(R.id.routerLayout).performClick();
        host.dialog().findViewById(R.id.close).performClick();
        assertNull(host.dialog());
    }

    @Test
    public void allFoldersListsTheBoxLiveSortsAndOpensFolderPhotoAndVideo() throws Exception {
        startBox(0);
        select("box-1");
        // filePath "/" lists the box root; folderName goes along as the screen's folder name.
        Intent intent = new Intent(host.app, AllFolderActivity.class).putExtra("filePath", "/").putExtra("folderName", "所有目录");
        AllFolderActivity screen = host.launch(AllFolderActivity.class, intent);
        // The root folder screen opens with ExternalHardDiskDialog, which must be confirmed with
        // ok before the listing shows; the subfolder screen at the end shows none.
        assertTrue(host.dialog() instanceof ExternalHardDiskDialog);
        host.dialog().findViewById(R.id.ok).performClick();
        final View root = screen.getWindow().getDecorView();
        assertTrue(host.show(), host.runUntil(10000, () -> host.show().contains("[clip.mp4]")));
        String shown = host.show();
        // The default order puts folders before photos before videos: 旅行, then a.jpg, then
        // clip.mp4.
        assertTrue(shown, shown.indexOf("[旅行]") < shown.indexOf("[a.jpg]") && shown.indexOf("[a.jpg]") < shown.indexOf("[clip.mp4]"));
        // Files of other kinds are filtered out of the listing.
        assertFalse(shown, shown.contains("notes.txt") || shown.contains("song.mp3"));

        screen.findViewById(R.id.sortFile).performClick();
        host.run(100);
        shown = host.show();
        // After sortFile the order is reversed: videos, then photos, then folders; the 100 ms run
        // lets the list redraw.
        assertTrue(shown, shown.indexOf("[clip.mp4]") < shown.indexOf("[a.jpg]") && shown.indexOf("[a.jpg]") < shown.indexOf("[旅行]"));

        row(root, "旅行").performClick();
        // The host has not been driven since the click, so each started intent is still pending
        // and can be read here before startRequested would launch it.
        Intent sub = shadowOf(host.app).getNextStartedActivity();
        assertEquals("/旅行", sub.getStringExtra("filePath"));
        row(root, "a.jpg").performClick();
        Intent photo = shadowOf(host.app).getNextStartedActivity();
        assertEquals(ImagesPreviewActivity.class.getName(), photo.getComponent().getClassName());
        // The photo travels as the NasFile parcelable extra, carrying its request path.
        assertEquals("/a.jpg", ((NasFile) photo.getParcelableExtra("NasFile")).getRequetPath());
        row(root, "clip.mp4").performClick();
        assertEquals(BdPlayerActivity.class.getName(), shadowOf(host.app).getNextStartedActivity().getComponent().getClassName());

        // Launching the saved intent for the subfolder shows that folder's contents, t2.png among
        // them.
        host.launch(AllFolderActivity.class, sub);
        assertTrue(host.runUntil(10000, () -> host.show().contains("[t2.png]")));
        assertFalse(host.show(), host.dialog() instanceof ExternalHardDiskDialog);
    }

    @Test
    public void boxCallsReadAndChangeTheFolder() throws Exception {
        startBox(0);
        select("box-1");
        NasModel model = NasModel.getModel();
        // toBlocking().first() waits for the first item of the RxJava Observable, making each box
        // call synchronous in the test.
        NasFileList list = model.getFileList("/").toBlocking().first();
        assertEquals(1, list.getStatus());
        // The root holds 6 entries, 2 folders plus a.jpg, clip.mp4, notes.txt and song.mp3; the
        // box lists every file, unlike the screen.
        assertEquals(6, list.getFileList().size());

        // Each change is checked twice: in the reply status, where these asserts expect 1, and on
        // disk in the temporary folder.
        NasNewFile made = model.createFolder("/旅行", "新建").toBlocking().first();
        assertEquals(1, made.getStatus());
        assertEquals("/旅行/新建", made.getFile().getRequetPath());
        assertTrue(new File(folder.getRoot(), "旅行/新建").isDirectory());
        assertEquals(1, model.renameFolder("/旅行/新建", "改名").toBlocking().first().getStatus());
        assertTrue(new File(folder.getRoot(), "旅行/改名").isDirectory());
        assertEquals(1, model.delFolderAndFile("/旅行/改名").toBlocking().first().getStatus());
        assertFalse(new File(folder.getRoot(), "旅行/改名").exists());

        // The download url is fetched with a plain URL, outside the app, and must return the bytes
        // setUp wrote.
        try (InputStream in = new URL(model.getDownloadUrl("/旅行/t1.jpg")).openStream()) {
            assertArrayEquals("bytes of 旅行/t1.jpg".getBytes("UTF-8"), readAll(in));
        }
        // A missing folder gets status 0.
        assertEquals(0, model.getFileList("/nope").toBlocking().first().getStatus());
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies in 4 KB chunks until read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void aCrawlTheBoxRefusesIndexesNothing() throws Exception {
        startBox(0);
        // The box was started as box-1, so selecting another-box makes it refuse the crawl's first
        // listing.
        select("another-box");
        final List<String> listed = new ArrayList<>();
        WifiDiskService.setRequestCallback(url -> listed.add(url));
        host.app.startService(new Intent(host.app, WifiDiskService.class));
        // Exactly one listing is asked for; the extra 500 ms shows that no retry or further
        // listing follows, and nothing is indexed.
        assertTrue(host.runUntil(10000, () -> listed.size() == 1));
        host.run(500);
        assertEquals(1, listed.size());
        assertTrue(indexed(-1).isEmpty() && indexed(1).isEmpty() && indexed(3).isEmpty());
    }

    @Test
    public void nasFileTypesAndRequestPaths() {
        // A folder (file type 1) is type -1 whatever its name, even one ending in .jpg.
        NasFile folderEntry = new NasFile();
        folderEntry.setFileType(1);
        folderEntry.setName("pics.jpg");
        assertEquals(-1, folderEntry.getType());
        NasFile photo = new NasFile();
        // For plain files (file type 0) the type comes from the last extension, ignoring case:
        // Beach.JPG is a photo (1) and a.mp3.mp4 is a video (3).
        photo.setFileType(0);
        photo.setName("Beach.JPG");
        photo.setFilePath("/");
        assertEquals(1, photo.getType());
        // The request path joins filePath and name with a single slash, also at the root.
        assertEquals("/Beach.JPG", photo.getRequetPath());
        NasFile video = new NasFile();
        video.setFileType(0);
        video.setName("a.mp3.mp4");
        video.setFilePath("/影视");
        assertEquals(3, video.getType());
        assertEquals("/影视/a.mp3.mp4", video.getRequetPath());
        NasFile stored = new NasFile();
        // A type set directly is returned unchanged.
        stored.setType(3);
        assertEquals(3, stored.getType());
    }

    @Test
    public void discoveryReplyDecryptsAndSelectsTheBox() {
        AESEncoder aes = AESEncoder.getInstance();
        String reply = "{\"name\":\"客厅\",\"port\":8080,\"equipmentId\":\"e-9\"}";
        // The encrypted reply must not show the name in clear text; decrypt returns null for text
        // that is not a valid cipher.
        String sent = aes.encrypt(reply);
        assertFalse(sent.contains("客厅"));
        assertEquals(reply, aes.decrypt(sent));
        assertNull(aes.decrypt("not a reply"));

        NasDeviceInfo info = NasDeviceInfo.parse(aes.decrypt(sent));
        // setHost supplies the sender's address, which the reply lacks; select then writes host
        // and port, name and id into the app's static fields.
        info.setHost("10.0.0.7");
        info.select();
        assertEquals("http://10.0.0.7:8080", MyRequest.NAS_BOX_HOST);
        assertEquals("客厅", MyRequest.NAS_BOX_NAME);
        assertEquals("e-9", NasModel.equipmentId);
    }
}
