/*
 * Checks that moving the engine activity to the background and back reaches the process lifecycle
 * observer, which logs both transitions under tag _[K]_MLO.
 */
package com.velvabex.gametools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvabex.example.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {

    private static boolean logged(String message) {
        return ShadowLog.getLogsForTag("_[K]_MLO").stream().anyMatch(l -> l.msg.equals(message));
    }

    @Test
    public void backgroundAndForegroundReachTheLifecycleObserver() throws Exception {
        var game = StartApp.launch();
        // Start-up logs are cleared, so only the transitions below count.
        ShadowLog.clear();
        game.pause().stop();
        // ProcessLifecycleOwner reports the background after a short delay of about 700 ms, so one
        // second of looper time lets the message come out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(logged("应用退到后台"));
        assertTrue(!logged("应用回到前台"));
        game.start().resume();
        // The return to the foreground is reported without delay, so a plain idle is enough.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("应用回到前台"));
    }
}
