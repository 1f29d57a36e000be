/*
 * Routes ad requests to a single registered AdAdapter held in a static field, and gives "no ad"
 * answers when none is registered: reward listeners get a failure result, splash listeners are
 * closed at once, and the other show calls do nothing. Adapters report shown ads through
 * notifyAdAward, which passes each report to every watcher added with watchAdAward, in the order
 * they were added. registAdapter must run before init, because init does nothing without an
 * adapter.
 */
package com.velvabex.gametools.ad;

import android.app.Activity;

import com.velvabex.gametools.GTCore;

import java.util.LinkedList;

public class AdManager {
    /**
     * Each registAdapter call replaces the previous adapter, so the last one registered wins.
     */
    private static AdAdapter adapter;

    public interface AdAwardWatcher {
        void onAward(String adPlatform, String adName, String adPlacement, String adType, String adState, float price);
    }

    private static final LinkedList<AdAwardWatcher> awardWatchers = new LinkedList<>();

    /**
     * Protected so that AdAdapter.reportAdShowEvent, in this package, can call it.
     */
    protected static void notifyAdAward(String adPlatform, String adName, String adPlacement, String adType, String adState, float price) {
        for (AdAwardWatcher watcher : awardWatchers)
            watcher.onAward(adPlatform, adName, adPlacement, adType, adState, price);
    }

    public static void init() {
        if (AdManager.adapter != null) AdManager.adapter.init();
    }

    public static boolean isRewardVideoAdReady() {
        if (adapter != null) return adapter.isRewardVideoAdReady();
        return false;
    }

    public static void registAdapter(AdAdapter adapter) {
        AdManager.adapter = adapter;
    }

    public static void showFullscreenVideoAd() {
        if (adapter != null) adapter.showFullscreenVideoAd();
    }

    public static void showInterstitialAd() {
        if (adapter != null) adapter.showInterstitialAd();
    }

    public static void showRewardVideoAd(final RewardedVideoAd.AdListener listener) {
        if (adapter != null) {
            // The adapter's show call goes through runOnUiThread on the game activity. If the
            // caller is already on the UI thread it runs at once; otherwise it is queued and this
            // method returns first.
            GTCore.getInstance().getGameActivity().runOnUiThread(() -> adapter.showRewardVideoAd(listener::onResult));
        } else {
            // Without an adapter the listener is answered synchronously with (false, false, 0),
            // the same result as AdAdapter's default.
            listener.onResult(false, false, 0);
        }
    }

    public static void showSplashAd(Activity activity, SplashAd.AdListener listener) {
        if (adapter != null) {
            adapter.showSplashAd(activity, listener);
        } else if (listener != null) {
            listener.onClosed();
        }
    }

    public static void watchAdAward(AdAwardWatcher watcher) {
        awardWatchers.add(watcher);
    }
}
