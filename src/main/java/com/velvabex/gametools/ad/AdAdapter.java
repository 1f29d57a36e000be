package com.velvabex.gametools.ad;

import android.app.Activity;

/**
 * Default behaviour for platforms without a given ad type. Subclasses override only what they
 * support and must implement init.
 */
public abstract class AdAdapter {
	public void showRewardVideoAd(RewardedVideoAd.AdListener listener) {
		// Answers at once with (false, false, 0) so a caller is never left waiting.
		listener.onResult(false, false, 0);
	}

	public void showFullscreenVideoAd() {}
    public void showInterstitialAd() {}

	public boolean isRewardVideoAdReady() {
		// Not ready by default, as the default showRewardVideoAd never shows one. AdManager also
		// answers false when no adapter is registered.
		return false;
	}

    public void showSplashAd(Activity activity, SplashAd.AdListener listener) {
        // Closes immediately so the splash flow continues without showing an ad. The listener may
        // be null, as AdManager allows.
        if (listener != null) listener.onClosed();
    }

    public void reportAdShowEvent(String adPlatform, String adName, String adPlacement, String adType, String adState, float price) {
        AdManager.notifyAdAward(adPlatform, adName, adPlacement, adType, adState, price);
    }

	public abstract void init();
}
