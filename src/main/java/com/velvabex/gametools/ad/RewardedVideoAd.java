/*
 * Listener type reporting a rewarded video's reward, display and eCPM.
 */
package com.velvabex.gametools.ad;

public final class RewardedVideoAd {
    public interface AdListener {
        void onResult(boolean rewarded, boolean shown, int ecpm);
    }
}
