package com.velvabex.gametools;

import static com.velvabex.gametools.AppDriver.*;
import static org.junit.Assert.*;

import com.tencent.bugly.crashreport.CrashReport;
import com.velvabex.gametools.ad.AdAdapter;
import com.velvabex.gametools.ad.AdManager;
import com.velvabex.gametools.ad.RewardedVideoAd;
import com.velvabex.gametools.analytics.GTAnalytics;
import com.velvabex.gametools.uitls.HTTPUtils;
import com.velvabex.gametools.uitls.Logger;
import com.velvabex.gametools.uitls.Utils;
import com.velvabex.gametools.unity.UnityProxy;
import com.velvabex.stubs.EngineActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void rewardedVideoWithoutAndWithAnAdAdapter() throws Exception {
        EngineActivity activity = start();
        Locale.setDefault(Locale.US);
        assertFalse(JavaScriptProxy.isRewardVideoAdReady());
        JavaScriptProxy.showRewardVideoAd("", "cb");
        JSONObject result = new JSONObject(scripts.get(0).replace("AppProxy.PROXY.callCallback(\"cb\",", "").replace(")", ""));
        assertFalse(result.getBoolean("shown"));
        waitUntil(() -> "No ads, please try again later.".equals(ShadowToast.getTextOfLatestToast()));

        Tracker tracker = new Tracker();
        GTAnalytics.addTracker("recorder", tracker);
        List<String> shown = new ArrayList<>();
        AdAdapter ads = new AdAdapter() {
            public void init() {}
            public void showRewardVideoAd(RewardedVideoAd.AdListener listener) {
                listener.onResult(true, true, 120);
            }
            public void showInterstitialAd() { shown.add("interstitial"); }
            public void showFullscreenVideoAd() { shown.add("fullscreen"); }
        };
        AdManager.registAdapter(ads);
        JavaScriptProxy.showInterstitialAd();
        JavaScriptProxy.showFullScreenVideoAd();
        assertEquals(List.of("interstitial", "fullscreen"), shown);
        // The adapter keeps the default splash ad, which closes at once; no listener is allowed.
        AdManager.showSplashAd(activity, null);
        List<String> awards = new ArrayList<>();
        AdManager.watchAdAward((platform, name, placement, type, state, price) -> awards.add(platform + " " + price));
        AppDriver unity = new AppDriver();
        UnityProxy.showRewardVideoAd("chest", unity);
        waitUntil(() -> !unity.results.isEmpty());
        JSONObject answer = new JSONObject((String) unity.results.get(0));
        assertTrue(answer.getBoolean("reward") && answer.getBoolean("shown"));
        assertEquals(120, answer.getInt("ecpm"));
        assertTrue(tracker.calls.contains("track VideoAdEnded {\"tag\":\"chest\"}"));
        ads.reportAdShowEvent("pangle", "reward", "chest", "reward_video", "show", 1.5f);
        assertEquals(List.of("pangle 1.5"), awards);
    }

    @Test
    public void unityAnalyticsReachTrackersAndMalformedJsonReachesNone() throws Exception {
        Tracker tracker = new Tracker();
        GTAnalytics.addTracker("recorder", tracker);
        UnityProxy.track("level_up", "{\"level\":3}");
        UnityProxy.trackFirst("first_pay", "{}");
        UnityProxy.setUserProperties("{\"vip\":1}");
        UnityProxy.timeEvent("battle");
        UnityProxy.setDynamicProperties(() -> "{\"gold\":5}");
        UnityProxy.track("broken", "{level");
        assertEquals(List.of("track level_up {\"level\":3}", "trackFirst first_pay {}", "setUserProperties {\"vip\":1}",
                "timeEvent battle", "dynamic {\"gold\":5}"), tracker.calls);
    }

    @Test
    public void downloadWritesTheFileAndAFailedRequestReportsItsError() throws Exception {
        EngineActivity activity = start();
        List<String> done = new ArrayList<>();
        List<JSONObject> failed = new ArrayList<>();
        HTTPUtils.downlaodFile("https://game.example/default/product/getProductList", activity.getCacheDir().getPath(),
                "products.json", new HTTPUtils.DownloadListener() {
                    public void onSuccess(String directory, String filename) { done.add(filename); }
                    public void onFail(JSONObject resp) { failed.add(resp); }
                });
        waitUntil(() -> !done.isEmpty());
        String saved = new String(Files.readAllBytes(new File(activity.getCacheDir(), "products.json").toPath()), "UTF-8");
        assertTrue(saved, saved.contains("\"productId\":\"gems_60\""));

        HTTPUtils.httpPost("https://unknown-host.example/x", new JSONObject(), new HTTPUtils.HttpListener() {
            public void onSuccess(JSONObject resp) { done.add("unexpected"); }
            public void onFail(JSONObject resp) { failed.add(resp); }
        });
        waitUntil(() -> !failed.isEmpty());
        assertTrue(failed.get(0).getString("errMsg").contains("UnknownHostException"));
        assertEquals(1, done.size());
    }

    @Test
    public void setUserIdTagsCrashReportsAndChecksTheRealName() throws Exception {
        start();
        assertEquals("velvabex-bugly", CrashReport.getAppID());
        JavaScriptProxy.setUserId("424242");
        assertEquals("424242", CrashReport.getUserId());
        assertEquals("QuickSDK", CrashReport.getAppChannel());
        dialogWith(ResourceIds.id.btn_summit);
    }

    @Test
    public void helpers() throws Exception {
        start();
        assertEquals("Velvabex Game", Utils.getApplicationName());
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Utils.md5("abc"));
        assertEquals("", Utils.md5(""));
        ShadowLog.clear();
        Logger.d("T", "100% %s", "done");
        Logger.enableLog(false);
        Logger.d("T", "hidden");
        Logger.enableLog(true);
        assertEquals(0, ShadowLog.getLogsForTag("_[K]_T").size());
    }
}
