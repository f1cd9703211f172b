/*
 * Launches the app with no box answering and expects it to settle on MainActivity showing the
 * router-not-found text and the unconnected mark.
 */
package com.peltetec.tv;

import static org.junit.Assert.assertTrue;

import com.peltetec.tv.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void withNoBoxAnsweringMainOpensUnconnectedWithTheRouterSearch() {
        final AppHost host = new AppHost();
        host.launchApp();
        // show() is passed as the failure message, so a failed wait prints what was on screen.
        assertTrue(host.show(), host.runUntil(30000, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return host.top() instanceof MainActivity && host.show().contains("未找到路由器");
            }
        }));
        assertTrue(host.show(), host.show().contains("[未连接]"));
    }
}
