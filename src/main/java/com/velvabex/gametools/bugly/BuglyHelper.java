package com.velvabex.gametools.bugly;

import android.app.Application;

import com.velvabex.gametools.GTCore;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

/**
 * Thin static wrapper over Bugly's CrashReport: init starts crash reporting for the application,
 * and the setters attach a channel, version and user id to later reports. setChannel and
 * setGameVersion take their context from GTCore's game activity, so that activity must exist
 * before they are called.
 */
public class BuglyHelper {
    public static void postException(int category, String eventName, String message, String stackTrace) {
        // Same as the five-argument form, with no extra info (null).
        BuglyHelper.postException(category, eventName, message, stackTrace, null);
    }

    public static void postException(int category, String eventName, String message, String stackTrace, Map<String, String> extraInfo) {
        CrashReport.postException(category, eventName, message, stackTrace, extraInfo);
    }

    public static void init(Application application, String appId, boolean debug) {
        CrashReport.initCrashReport(application, appId, debug);
    }

    public static void setChannel(String channelId) {
        CrashReport.setAppChannel(GTCore.getInstance().getGameActivity(), channelId);
    }

    public static void setGameVersion(String version) {
        CrashReport.setAppVersion(GTCore.getInstance().getGameActivity(), version);
    }

    public static void setUserId(String playerId) {
        CrashReport.setUserId(playerId);
    }
}
