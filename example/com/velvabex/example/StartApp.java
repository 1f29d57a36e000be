package com.velvabex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.velvabex.gametools.JavaScriptProxy;
import com.velvabex.gametools.ResourceIds;
import com.velvabex.quickadapter.AutoInitProvider;
import com.velvabex.stubs.EngineActivity;
import com.velvabex.stubs.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app in Robolectric (the host) as Android starts it: the Application from the
 * manifest is already created; here the game-server stand-in comes up, the manifest's two
 * providers are created, the engine stand-in activity starts, and the game's script makes its
 * first bridge call.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** The host's part: server, providers, then the main activity. */
    public static ActivityController<EngineActivity> launch() throws Exception {
        // The server comes up before the providers and the activity, so whatever they request from
        // it during start-up finds it running.
        GameServer.start();
        Robolectric.setupContentProvider(InitializationProvider.class, "com.velvabex.gametools.androidx-startup");
        Robolectric.setupContentProvider(AutoInitProvider.class, "com.velvabex.gametools.quickadapter.autoinit");
        // setup() drives the activity through create, start and resume, so it is the resumed main
        // activity when launch returns.
        return Robolectric.buildActivity(EngineActivity.class).setup();
    }

    @Test
    public void start() throws Exception {
        launch();
        System.out.println("[engine] getPlatform() -> " + JavaScriptProxy.getPlatform());
        // Advancing the main looper's clock by 100 ms runs the tasks posted or delayed within that
        // window, so a dialog opened by the first call can appear before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog is null when no dialog was ever shown, and a dismissed dialog fails
        // isShowing, so only a visible dialog's text is printed.
        if (dialog != null && dialog.isShowing()) {
            TextView content = dialog.findViewById(ResourceIds.id.content);
            System.out.println("[app shows] " + content.getText());
        }
    }
}
