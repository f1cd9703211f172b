/*
 * Keeps a list of ActivityControllers as the app's back stack and a map of running
 * ServiceControllers keyed by class name. launch pauses and stops the front screen and pushes the
 * new one. runUntil is the loop that advances the main looper by the real time passed, then starts
 * whatever the app asked for and tears down finished screens, resuming the one beneath. The
 * constructor must run before any screen starts, because it resets static fields of the app's
 * managers and network classes. show, dialog and find read the view tree of the front screen and
 * its dialog for assertions.
 */
package com.peltetec.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltetec.tv.db.box.NasBoxManager;
import com.peltetec.tv.db.collect.CollectManager;
import com.peltetec.tv.db.record.RecordManager;
import com.peltetec.tv.net.MyRequest;
import com.peltetec.tv.net.NasModel;
import com.peltetec.tv.net.rpc.JsonrpcProtocol;
import com.peltetec.tv.service.NasBoxService;
import com.peltetec.tv.ui.LoadingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the app under Robolectric, as Android does on a TV: starts the services
 * and activities the app asks for, pauses the screen that gets covered, closes the ones that
 * finish, drives the main looper in step with real time, and reads what the screens show.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /** What the app asked of the system's own screens (permission requests, the APK installer). */
    public final List<Intent> systemRequests = new ArrayList<>();
    /**
     * Every started screen, in start order; a finished one stays here until closeFinished removes
     * it.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Screens stopped because another was launched over them. Only these are restarted when they
     * return to the front, and closeFinished uses membership here to avoid stopping them twice.
     */
    private final List<Activity> covered = new ArrayList<>();
    /**
     * Keyed by service class name, so a second start of the same service reaches the running
     * instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Goes up by one with every startCommand, so each delivery gets a fresh start id, beginning at
     * 1.
     */
    private int startId;

    /**
     * Clears what an earlier run left in the app's static state and points its fixed addresses at
     * this machine (discovery to 127.0.0.1, the box's default port, the update server's URL).
     */
    public AppHost(String updateBaseUrl) {
        // Runs first so the static fields below are not reset while a discovery from the earlier
        // run still holds the socket.
        waitForDiscoveryOfAnEarlierRun();
        NasBoxManager.getManager(app).close();
        CollectManager.getManager(app).close();
        RecordManager.getManager(app).close();
        NasBoxService.delObserver();
        NasBoxService.BROADCAST_HOST = "127.0.0.1";
        MyRequest.NAS_BOX_HOST = "http://127.0.0.1:8910";
        MyRequest.NAS_BOX_NAME = "";
        NasModel.equipmentId = "";
        JsonrpcProtocol.BASE_URL = updateBaseUrl;
        try {
            // isSelected is private and static, so it is reset by reflection; setBoolean with a
            // null target works only on a static field.
            java.lang.reflect.Field selected = LoadingActivity.class.getDeclaredField("isSelected");
            selected.setAccessible(true);
            selected.setBoolean(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A discovery still listening would close the next one's socket (NasBoxService keeps it static). */
    private static void waitForDiscoveryOfAnEarlierRun() {
        try {
            java.lang.reflect.Field field = NasBoxService.class.getDeclaredField("socket");
            field.setAccessible(true);
            // 400 tries of 20 ms bound the wait at about 8 seconds; if the socket is still open
            // after that, the constructor goes on anyway.
            for (int i = 0; i < 400; i++) {
                java.net.DatagramSocket socket = (java.net.DatagramSocket) field.get(null);
                // A socket never made is null, and a finished discovery leaves it closed; either
                // ends the wait.
                if (socket == null || socket.isClosed()) {
                    return;
                }
                sleep(20);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** With no update server: its calls fail at once on a closed local port. */
    public AppHost() {
        this("http://127.0.0.1:9/api/");
    }

    /** The launcher's start: LoadingActivity as the launcher intent starts it. */
    public LoadingActivity launchApp() {
        // ACTION_MAIN with CATEGORY_LAUNCHER makes the intent match the one a home screen sends,
        // so code that reads the start intent sees the same thing.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LoadingActivity.class.getName());
        return launch(LoadingActivity.class, intent);
    }

    public <T extends Activity> T launch(Class<T> screen, Intent intent) {
        Activity front = top();
        if (front != null) {
            // Stopping the front screen before the new one is set up means its onStop has run by
            // the time the new screen's onCreate does.
            controllerOf(front).pause().stop();
            covered.add(front);
        }
        // setup drives create, start, postCreate, resume and visible, so the returned activity is
        // already in front.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** The screen in front: the last one started that is not finishing. */
    public Activity top() {
        // Scanning back from the newest start skips screens that called finish but are not yet
        // destroyed, so a finishing screen is never treated as the front.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /** Drives the app until done is true or ms pass; true when done. */
    public boolean runUntil(long ms, BooleanSupplier done) {
        long start = System.currentTimeMillis();
        long driven = start;
        while (true) {
            long now = System.currentTimeMillis();
            // Each pass idles the looper by the wall time since the last pass, so delayed posts
            // fire about when they would on a device; a post delayed 500 ms runs on the first pass
            // after 500 real ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - driven));
            driven = now;
            // Starting requests and closing screens after each idle lets intents sent by the
            // callbacks that just ran take effect before done is checked.
            startRequested();
            closeFinished();
            if (done.getAsBoolean()) {
                return true;
            }
            // The timeout is checked only after done, so a condition met on the last pass still
            // returns true, and the loop always makes at least one pass.
            if (now - start > ms) {
                return false;
            }
            // The sleep gives background threads such as sockets and HTTP calls real time to make
            // progress between looper steps.
            sleep(20);
        }
    }

    /** Drives the app for ms. */
    public void run(long ms) {
        // A condition that is never true makes runUntil use the full ms, and its false result is
        // ignored.
        runUntil(ms, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return false;
            }
        });
    }

    /** Starts each service and activity the app asked Android for, in turn. */
    @SuppressWarnings("unchecked")
    public void startRequested() {
        Intent intent;
        // All pending service starts are drained before any pending activity start.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            // A service that stopped itself is destroyed and built again for the next start;
            // otherwise the same instance gets another onStartCommand.
            if (running == null || shadowOf(running.get()).isStoppedBySelf()) {
                if (running != null) {
                    running.destroy();
                }
                // create runs only onCreate; startCommand below delivers the intent.
                running = Robolectric.buildService((Class<? extends Service>) classOf(name), intent).create();
                services.put(name, running);
            }
            // withIntent makes this intent the one the service holds; flags are 0, and startId
            // counts 1, 2, 3 across all services.
            running.withIntent(intent).startCommand(0, ++startId);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            // An intent with no component, such as an implicit system action, has no class to
            // launch here.
            if (intent.getComponent() == null) {
                systemRequests.add(intent); // nobody answers these here
                continue;
            }
            launch((Class<? extends Activity>) classOf(intent.getComponent().getClassName()), intent);
        }
    }

    private void closeFinished() {
        // Iterates over a copy because finished controllers are removed from screens inside the
        // loop.
        for (ActivityController<? extends Activity> controller : new ArrayList<>(screens)) {
            if (controller.get().isFinishing()) {
                // A covered screen was already paused and stopped by launch, so it needs only
                // destroy; a front screen that finishes goes through pause and stop first.
                if (!covered.remove(controller.get())) {
                    controller.pause().stop();
                }
                controller.destroy();
                screens.remove(controller);
            }
        }
        Activity front = top();
        // Only a covered screen is restarted and resumed, so a screen that is already resumed
        // never gets resumed twice. For example, A launches B and B finishes: B is destroyed, and
        // A, found in covered, gets restart and resume.
        if (front != null && covered.remove(front)) {
            controllerOf(front).restart().resume();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : screens) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        // top() returns only activities from screens, so the callers here do not reach the throw.
        throw new IllegalArgumentException(activity.toString());
    }

    /** The dialog in front, or null. */
    public Dialog dialog() {
        // ShadowDialog keeps every dialog ever shown, including dismissed ones, so the newest one
        // still showing is taken as the front.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** What the front screen and its dialog show: the text of every shown TextView. */
    public String show() {
        Activity front = top();
        // The result starts with the screen's simple class name, then each text in tree order,
        // then the dialog's texts on a second line, for example "MainActivity: [a] [b]".
        StringBuilder text = new StringBuilder(front == null ? "(no screen)" : front.getClass().getSimpleName() + ":");
        if (front != null) {
            texts(front.getWindow().getDecorView(), text);
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            text.append("\n  dialog:");
            texts(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void texts(View view, StringBuilder text) {
        // A hidden view hides its whole subtree, so invisible text never appears in the output.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews are skipped, so blank labels add no empty brackets.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The shown view of this class below view that holds a TextView showing text, or null. */
    public static <V extends View> V find(View view, Class<V> holder, String text) {
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares the CharSequence as text, so spanned or builder text given to
        // setText still matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // Walks up from the matching TextView, itself included, and returns the nearest view
            // of holder's class; BoxTest passes TextView, so the match itself is returned.
            for (View up = view; up instanceof View; up = (View) up.getParent()) {
                if (holder.isInstance(up)) {
                    return holder.cast(up);
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first with children in index order, so the first match in drawing order
                // wins.
                V found = find(((ViewGroup) view).getChildAt(i), holder, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Class<?> classOf(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Restores the interrupt flag instead of throwing, so callers carry on and a later blocking
     * call sees the interrupt.
     */
    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
