/*
 * Runs the whole app through AppHost for a set time and prints the front screen's text each time
 * it changes, as a way to watch the app start outside the tests. The condition passed to runUntil
 * never returns true, so it serves only as a per-pass hook and the run always lasts the full time.
 */
package com.peltetec.tv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

/**
 * The app's start under Robolectric, its host here (not part of the test suite): run it with
 * `mvn test -Dtest=AppLauncher`. It starts the app as the launcher does, does the host's part for
 * -Dlauncher.seconds (default 15) and prints each screen the app shows, every time it changes.
 * -Dupdate.url points the update check at a stand-in update server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        final AppHost host = new AppHost(System.getProperty("update.url", "http://127.0.0.1:9/api/"));
        host.launchApp();
        // Holds the text printed last, so unchanged passes print nothing; it is a StringBuilder
        // because the anonymous class can only capture final variables.
        final StringBuilder last = new StringBuilder();
        // Long.getLong reads the system property, so the default of 15 seconds becomes 15000 ms of
        // driving.
        host.runUntil(Long.getLong("launcher.seconds", 15) * 1000, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                String shown = host.show();
                if (!shown.contentEquals(last)) {
                    System.out.println(shown);
                    last.setLength(0);
                    last.append(shown);
                }
                return false;
            }
        });
    }
}
