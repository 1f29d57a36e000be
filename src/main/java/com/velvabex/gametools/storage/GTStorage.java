/*
 * Typed key-value storage over one MMKV instance named after the app's package. Each type has a
 * get/set overload pair, and every getter returns its default when the key is absent. init must
 * run before any other method, since each reads appStore directly.
 */
package com.velvabex.gametools.storage;

import android.app.Application;

import com.velvabex.gametools.uitls.Utils;
import com.tencent.mmkv.MMKV;

import java.util.Set;

public final class GTStorage {
    /**
     * Opened in init in single-process mode, with the uppercase MD5 hex of the package name as its
     * MMKV crypt key.
     */
    private static MMKV appStore;
    /**
     * Opened in init under the package name plus ".gamestorage", with a key derived the same way.
     */
    private static MMKV gameStore;

    public static float getStorage(String key, float defaultValue) {
        return appStore.getFloat(key, defaultValue);
    }

    public static void setStorage(String key, float value) {
        appStore.putFloat(key, value);
    }

    public static int getStorage(String key, int defaultValue) {
        return appStore.getInt(key, defaultValue);
    }

    public static void setStorage(String key, int value) {
        appStore.putInt(key, value);
    }

    public static long getStorage(String key, long defaultValue) {
        return appStore.getLong(key, defaultValue);
    }

    public static void setStorage(String key, long value) {
        appStore.putLong(key, value);
    }

    public static String getStorage(String key, String defaultValue) {
        return appStore.getString(key, defaultValue);
    }

    public static void setStorage(String key, String value) {
        appStore.putString(key, value);
    }

    public static Set<String> getStorage(String key, Set<String> defaultValue) {
        return appStore.getStringSet(key, defaultValue);
    }

    public static void setStorage(String key, Set<String> value) {
        appStore.putStringSet(key, value);
    }

    public static boolean getStorage(String key, boolean defaultValue) {
        return appStore.getBoolean(key, defaultValue);
    }

    public static void setStorage(String key, boolean value) {
        appStore.putBoolean(key, value);
    }

    public static boolean containsKey(String key) {
        return appStore.containsKey(key);
    }

    public static void init(Application application) {
        // Later calls do nothing once appStore is set, so MMKV.initialize and both opens run only
        // once per process.
        if (appStore == null) {
            MMKV.initialize(application);
            String packageName = application.getPackageName();
            // Utils.md5 returns "" for an empty name; a real package name always gives a
            // 32-character key here.
            appStore = MMKV.mmkvWithID(packageName, MMKV.SINGLE_PROCESS_MODE,
                    Utils.md5(packageName));
            gameStore = MMKV.mmkvWithID(packageName + ".gamestorage",
                    MMKV.SINGLE_PROCESS_MODE,
                    Utils.md5(packageName + ".gamestorage"));
        }
    }

    /**
     * After removal containsKey returns false and each getter returns the default it is given.
     */
    public static void remove(String key) {
        appStore.remove(key);
    }
}
