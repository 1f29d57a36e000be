/*
 * Listener type invoked when a splash ad has closed.
 */
package com.velvabex.gametools.ad;

public final class SplashAd {
    public interface AdListener {
        void onClosed();
    }
}
