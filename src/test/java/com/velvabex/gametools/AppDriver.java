/*
 * Test harness that starts the app as StartApp does and then stands in for the engine and the
 * player. It captures every script the app asks the engine to run, records the Unity-side callback
 * results, and waits for asynchronous work by pumping the main looper. It also finds and clicks
 * dialogs by view id and parses the JSON an app callback handed to the script. scripts is static
 * and cleared on each start, while results belong to each AppDriver instance.
 */
package com.velvabex.gametools;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.velvabex.example.StartApp;
import com.velvabex.gametools.analytics.DynamicPropertiesHandler;
import com.velvabex.gametools.analytics.EventTracker;
import com.velvabex.gametools.extra.NativeCallback;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.unity.UnityProxy;
import com.velvabex.stubs.EngineActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Starts the app as the example does and plays the person and the engine in tests. */
public final class AppDriver implements NativeCallback {
    /**
     * Static so that the runner installed in start can append to it. A CopyOnWriteArrayList lets
     * ranScript iterate a snapshot while another thread appends.
     */
    public static final List<String> scripts = new CopyOnWriteArrayList<>();
    /**
     * Filled through OnBoolResult and OnStringResult in arrival order.
     */
    public final List<Object> results = new CopyOnWriteArrayList<>();

    public static EngineActivity start() throws Exception {
        EngineActivity activity = StartApp.launch().get();
        // Cleared before the runner is installed, so scripts captured by an earlier test do not
        // count in this one.
        scripts.clear();
        // Each script the app would run in the engine is stored as a string and not executed.
        JavaScriptProxy.setJSCodeRunner(scripts::add);
        return activity;
    }

    /** Starts the app and the game with the privacy policy already agreed. */
    public static EngineActivity startGame() throws Exception {
        EngineActivity activity = start();
        // Agreement is stored before UnityProxy.init, so the start sequence it triggers can reach
        // the splash ad without a click.
        GTStorage.setStorage("PRIVACY_POLICY", true);
        AppDriver unity = new AppDriver();
        UnityProxy.init(unity);
        // true arrives through OnBoolResult when the start callback succeeds, so the SDKs, login
        // and ads are initialised before the caller continues.
        waitUntil(() -> unity.results.contains(true));
        return activity;
    }

    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Each round advances the looper clock by 10 ms and runs the tasks that have come due. It
        // then sleeps 10 ms so other threads can progress. After 1500 rounds, about 15 s of both
        // clocks, the assertion fails with "timed out".
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    public static boolean ranScript(String part) {
        return scripts.stream().anyMatch(s -> s.contains(part));
    }

    /** The latest showing dialog that holds the view. */
    public static Dialog dialogWith(int viewId) throws InterruptedException {
        // A one-element array, because the lambda may capture only effectively final locals yet
        // must hand the match back.
        Dialog[] found = new Dialog[1];
        waitUntil(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Walks from newest to oldest and stops at the first match, so a newer dialog holding
            // the same view wins over an older one still open.
            for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
                Dialog d = shown.get(i);
                // Dismissed dialogs stay in getShownDialogs, which is why isShowing is checked.
                if (d.isShowing() && d.findViewById(viewId) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static String text(Dialog dialog, int viewId) {
        return ((TextView) dialog.findViewById(viewId)).getText().toString();
    }

    public static void click(Dialog dialog, int viewId) {
        dialog.findViewById(viewId).performClick();
        // Runs what the click posted to the main thread without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The JSON that the app handed back for this call, e.g. 'NativeLoginCallback', read as the
     * script reads its last single-quoted argument.
     */
    public static JSONObject scriptArgument(String name) throws Exception {
        // The last matching script is the most recent call; orElseThrow fails the test when there
        // is none.
        String code = scripts.stream().filter(s -> s.contains(name)).reduce((a, b) -> b).orElseThrow();
        // The pattern captures the final single-quoted argument that follows "','" and closes the
        // call. Inside the quotes it accepts any character except a quote or backslash, or a
        // backslash plus any one character.
        Matcher literal = Pattern.compile("','((?:[^'\\\\]|\\\\.)*)'\\)$").matcher(code);
        // The script text serves as the failure message, so a mismatch shows exactly what was run.
        assertTrue(code, literal.find());
        // Each backslash-escaped character becomes the bare character. For example, It\'s becomes
        // It's and \\ becomes \, which restores the JSON text.
        return new JSONObject(literal.group(1).replaceAll("\\\\(.)", "$1"));
    }

    /** An analytics platform that writes down each call it gets. */
    public static class Tracker extends EventTracker {
        /**
         * Each entry is the method name plus its arguments. For example, track("login", {}) is
         * recorded as "track login {}".
         */
        public final List<String> calls = new CopyOnWriteArrayList<>();

        public void addUserProperties(JSONObject p) { calls.add("addUserProperties " + p); }
        public void appendUserProperties(JSONObject p) { calls.add("appendUserProperties " + p); }
        public void setDefaultProperties(JSONObject p) { calls.add("setDefaultProperties " + p); }
        /**
         * The handler is called at once, so the entry holds the properties as they were when set.
         */
        public void setDynamicProperties(DynamicPropertiesHandler h) { calls.add("dynamic " + h.getDynamicSuperProperties()); }
        public void setUserFirstProperties(JSONObject p) { calls.add("setUserFirstProperties " + p); }
        public void setUserProperties(JSONObject p) { calls.add("setUserProperties " + p); }
        public void timeEvent(String e) { calls.add("timeEvent " + e); }
        public void track(String e, JSONObject p) { calls.add("track " + e + " " + p); }
        public void trackFirst(String e, JSONObject p) { calls.add("trackFirst " + e + " " + p); }
        public void uniqAppendUserProperties(JSONObject p) { calls.add("uniqAppendUserProperties " + p); }
    }

    @Override
    public void OnBoolResult(boolean result) {
        // Both channels feed one list, so tests can look for true or false or read the first
        // string.
        results.add(result);
    }

    @Override
    public void OnStringResult(String result) {
        results.add(result);
    }
}
