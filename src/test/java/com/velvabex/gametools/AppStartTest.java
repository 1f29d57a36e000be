/*
 * Robolectric tests of start-up. They cover the privacy prompt and its links, what agreeing sets
 * off, the single false answer on refusal, the retry modal when the game config cannot be fetched,
 * and the forwarding of the main activity's lifecycle to registered listeners. All tests but the
 * last start the app through AppDriver and drive dialogs by view id. The last relies only on the
 * Application the runner has already created.
 */
package com.velvabex.gametools;

import static com.velvabex.gametools.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.velvabex.gametools.config.GTConfig;
import com.velvabex.gametools.extra.IActivityLifeListener;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.storage.StorageKey;
import com.velvabex.gametools.unity.UnityProxy;
import com.velvabex.stubs.EngineActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void scriptStartShowsPrivacyAndAgreeingRunsTheGameStart() throws Exception {
        EngineActivity activity = start();
        // With the stored agreement removed, isPolicyOk reads false and the privacy dialog is
        // expected to appear.
        GTStorage.remove(StorageKey.PRIVACY_POLICY);
        assertFalse(JavaScriptProxy.isPolicyOk());
        assertEquals("Android", JavaScriptProxy.getPlatform());

        // The privacy dialog is found as the newest showing dialog that holds a disagree button.
        Dialog privacy = dialogWith(ResourceIds.id.disagree);
        TextView content = privacy.findViewById(ResourceIds.id.content);
        assertTrue(content.getText().toString().contains("《用户协议》"));
        // The text carries clickable spans. The second one opens the privacy policy, which shows
        // up as the next started activity's data.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        links[1].onClick(content);
        assertEquals("https://files.example/EXTRAFILE/privacy.html",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Agreeing runs the rest of the start chain, and the afterSplashAd script call marks its
        // end.
        click(privacy, ResourceIds.id.agree);
        waitUntil(() -> ranScript("AppProxy.afterSplashAd()"));
        // The product key shows that the fetched config reached GTConfig.
        assertEquals("51308627", GTConfig.GameParamsConfig.ProductKey);
        // The QuickAdapter log entry shows that its SDK finished initialising during the chain.
        assertTrue(ShadowLog.getLogsForTag("_[K]_QuickAdapter").stream().anyMatch(l -> l.msg.equals("初始化成功")));
        assertTrue(JavaScriptProxy.isPolicyOk());
        // Native initialisation is a separate request that completes asynchronously, hence the
        // wait.
        JavaScriptProxy.startNativeInitialize();
        waitUntil(JavaScriptProxy::isNativeInitialize);
    }

    @Test
    public void disagreeingAnswersUnityInitFalse() throws Exception {
        start();
        GTStorage.remove(StorageKey.PRIVACY_POLICY);
        AppDriver unity = new AppDriver();
        // UnityProxy.init runs the start sequence, which shows the privacy dialog again because no
        // agreement is stored.
        UnityProxy.init(unity);
        click(dialogWith(ResourceIds.id.disagree), ResourceIds.id.disagree);
        // Exactly one false, and no later true.
        assertEquals(List.of(false), unity.results);
        assertFalse(JavaScriptProxy.isPolicyOk());
    }

    @Test
    public void configFetchFailureShowsRetryModal() throws Exception {
        start();
        GTStorage.setStorage(StorageKey.PRIVACY_POLICY, true);
        GTStorage.setStorage(StorageKey.APPID, "unknown-app");
        AppDriver unity = new AppDriver();
        UnityProxy.init(unity);
        Dialog modal = dialogWith(ResourceIds.id.title);
        assertEquals("应用配置解析失败，请重试", text(modal, ResourceIds.id.content));

        // The valid id is restored before the retry, so the second fetch succeeds and the start
        // finishes with true.
        GTStorage.setStorage(StorageKey.APPID, "velvabex-demo");
        click(modal, ResourceIds.id.agree);
        waitUntil(() -> unity.results.contains(true));
    }

    @Test
    public void listedMainActivityLifecycleReachesListeners() {
        List<String> events = new ArrayList<>();
        // The listener is registered before the activity is built, so it also sees onCreate.
        GTCore.getInstance().getMainActivityManager().registMainActivityLifeListener(new IActivityLifeListener() {
            public void onCreate(Bundle state) { events.add("create"); }
            public void onStart() { events.add("start"); }
            public void onResume() { events.add("resume"); }
            public void onPause() { events.add("pause"); }
            public void onStop() { events.add("stop"); }
        });
        ActivityController<EngineActivity> game = Robolectric.buildActivity(EngineActivity.class).setup();
        // The newly built engine activity is recognised as the main activity.
        assertSame(game.get(), GTCore.getInstance().getGameActivity());
        game.pause().stop();
        // The plain Activity's own events must not reach the listener, so each event appears
        // exactly once.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals(List.of("create", "start", "resume", "pause", "stop"), events);
    }
}
