/*
 * Application subclass whose onCreate reads the manifest meta-data and, in this order, seeds
 * storage, the main-activity manager, HTTP and crash reporting before hooking activity and process
 * lifecycle listeners. getInstance exposes the single application through a static field, which
 * stays null until onCreate has run. startGame later chains the privacy prompt, the remote game
 * config, SDK, login, ad and IAP initialisation, and the splash ad. It relies on getGameActivity,
 * which returns whatever MainActivityManager currently holds as the main activity.
 */
package com.velvabex.gametools;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.velvabex.gametools.ad.AdManager;
import com.velvabex.gametools.bugly.BuglyHelper;
import com.velvabex.gametools.config.GTConfig;
import com.velvabex.gametools.extra.ActivityMainListener;
import com.velvabex.gametools.extra.BoolCallback;
import com.velvabex.gametools.extra.MainActivityManager;
import com.velvabex.gametools.extra.MyLifecycleObserver;
import com.velvabex.gametools.extra.PrivacyPolicy;
import com.velvabex.gametools.extra.SDKManager;
import com.velvabex.gametools.iap.IAPManager;
import com.velvabex.gametools.login.LoginManager;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.storage.StorageKey;
import com.velvabex.gametools.uitls.HTTPUtils;

/**
 * The game's Application. It reads the manifest's meta-data, starts the SDK's services and runs
 * the start of the game.
 */
public class GTCore extends Application {
    /**
     * Assigned in onCreate and never cleared afterwards.
     */
    private static GTCore instance;
    private MainActivityManager mainActivityManager;

    public static GTCore getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Bundle meta;
        try {
            // metaData holds the <meta-data> entries of the manifest's application element.
            meta = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup is for the app's own package, and the checked exception is rethrown
            // unchecked so onCreate keeps its signature.
            throw new IllegalStateException(e);
        }
        // Storage must be initialised before the setStorage calls that follow.
        GTStorage.init(this);
        // String.valueOf accepts a value of any type, for example an app id stored as a number. A
        // missing key becomes the text "null" rather than a null value.
        GTStorage.setStorage(StorageKey.APPID, String.valueOf(meta.get("GT_APPID")));
        GTStorage.setStorage(StorageKey.DISTRIBUTION_CHANNEL, String.valueOf(meta.get("GT_DISTRIBUTION_CHANNEL")));
        // getString yields null when the key is missing or its value is not a string.
        mainActivityManager = new MainActivityManager(meta.getString("GT_MAIN_ACTIVITY"));
        HTTPUtils.init(this);
        BuglyHelper.init(this, String.valueOf(meta.get("GT_BUGLY_APPID")), false);
        // Registered on the application, so every activity's lifecycle passes through the
        // listener.
        registerActivityLifecycleCallbacks(new ActivityMainListener());
        // ProcessLifecycleOwner reports the whole app moving to the background or the foreground,
        // not single activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new MyLifecycleObserver());
    }

    public MainActivityManager getMainActivityManager() {
        return mainActivityManager;
    }

    public Activity getGameActivity() {
        return mainActivityManager.getMainActivity();
    }

    /**
     * Privacy agreement, game config, the SDKs, then the splash ad. The callback gets false when
     * the player disagrees and true once the splash ad closes.
     */
    public void startGame(BoolCallback callback) {
        // Read once, so every later step of the chain uses this same activity.
        Activity activity = getGameActivity();
        new PrivacyPolicy().show(activity, agreed -> {
            // A refusal ends the chain here, so the config is never fetched and no SDK is started.
            if (!agreed) {
                callback.onResult(false);
                return;
            }
            // The SDKs start only after the config arrives, in the order shown, and the splash ad
            // comes last so that its close reports true.
            GTConfig.fetchGameConfig(() -> {
                SDKManager.initSdks(activity);
                LoginManager.init(activity);
                AdManager.init();
                IAPManager.init();
                AdManager.showSplashAd(activity, () -> callback.onResult(true));
            });
        });
    }
}
