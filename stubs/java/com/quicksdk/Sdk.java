/*
 * Stand-in for the Quick channel SDK (a sign-in and billing service that cannot be had here).
 * Only the members that com.velvabex.quickadapter calls are present.
 */
package com.quicksdk;

import android.app.Activity;

public class Sdk {
    private static final Sdk instance = new Sdk();

    public static Sdk getInstance() {
        return instance;
    }

    public void onCreate(Activity activity) {
    }

    /** Init needs the product code and key that the channel issued. */
    public void init(Activity activity, String productCode, String productKey) {
        QuickSDK sdk = QuickSDK.getInstance();
        if (sdk.initNotifier == null) {
            return;
        }
        if (productCode == null || productCode.isEmpty() || productKey == null || productKey.isEmpty()) {
            sdk.initNotifier.onFailed("productCode and productKey are required", "");
        } else {
            sdk.initNotifier.onSuccess();
        }
    }

    /** Tells the exit notifier, then finishes the game's activity. */
    public void exit(Activity activity) {
        if (QuickSDK.getInstance().exitNotifier != null) {
            QuickSDK.getInstance().exitNotifier.onSuccess();
        }
        activity.finish();
    }
}
