/*
 * Bridges a game script engine and native Android services: scripts call the static methods here
 * for storage, clipboard, dialogs, toasts, ads, login, vibration and device info, and native
 * results go back as script text through runJSCode to the registered JSCodeRunner. Scripts are
 * dropped until setJSCodeRunner is called. getPlatform schedules gameIsReady, which marks the game
 * ready, flushes queued scripts, discards the queue and starts the game with onSplashAdEnd as its
 * callback. The gameReady flag chooses which script call invokeModalCallback uses, and
 * nativeInitialized holds the result of startNativeInitialize.
 */
package com.velvabex.gametools;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import com.velvabex.gametools.ad.AdManager;
import com.velvabex.gametools.ad.RewardedVideoAd;
import com.velvabex.gametools.bugly.BuglyHelper;
import com.velvabex.gametools.extra.AntiAddiction;
import com.velvabex.gametools.extra.BoolCallback;
import com.velvabex.gametools.extra.SDKManager;
import com.velvabex.gametools.login.LoginManager;
import com.velvabex.gametools.login.LoginResult;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.storage.StorageKey;
import com.velvabex.gametools.uitls.Logger;
import com.velvabex.gametools.uitls.UIUtils;
import com.velvabex.gametools.uitls.Utils;
import com.velvabex.gametools.user.GTUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 脚本执行代理
 */
@SuppressWarnings({"unused"})
public final class JavaScriptProxy {

    // Target for every script produced here; it stays null until setJSCodeRunner, and runJSCode
    // and gameIsReady skip scripts while it is null.
    private static JSCodeRunner jsCodeRunner;
    /**
     * JS语句在hold时缓存在list里
     */
    private static List<String> pendingJSCodes = new ArrayList<>();
    // Set by gameIsReady and never cleared; invokeModalCallback reads it to pick between
    // callJSCallback and callJSCallbackWithJson.
    private static boolean gameReady = false;
    // Holds the boolean passed to the startNativeInitialize callback; it stays false until that
    // callback runs.
    private static boolean nativeInitialized = false;

    // The ok flag is ignored, so the script is told the splash ad ended whether or not the ad
    // succeeded.
    private static void onSplashAdEnd(boolean ok) {
        runJSCode("AppProxy.afterSplashAd();console.log('Splash is end.');");
    }

    public static float getStorage(String key, float defaultValue) {
        return GTStorage.getStorage(key, defaultValue);
    }

    private static void notifyLoginResult(String loginMethod, boolean ok, LoginResult result) {
        Logger.d("JavaScriptProxy", "login with method: %s %s result:%s", loginMethod, ok ? "success" : "fail", Utils.toJson(result));
        // OpenID is only overwritten on success, so a failed login leaves the previous value in
        // place.
        if (ok) {
            GTUser.OpenID = result.openid;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("success", ok);
            // loginData is blanked on the result object itself before serialising, so it never
            // reaches the script and is also cleared for anyone else holding the object.
            result.loginData = "";
            // The result is serialised and parsed back so it nests as a JSON object under "result"
            // rather than as a quoted string.
            jsonObject.put("result", new JSONObject(Utils.toJson(result)));
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
        // The JSON payload is embedded between single quotes as the second argument, with its
        // backslashes and single quotes escaped so that the script reads the JSON as it is.
        runJSCode(String.format(Locale.CHINA, "AppProxy.onCallback('NativeLoginCallback','%s')", jsonObject.toString().replace("\\", "\\\\").replace("'", "\\'")));
    }

    private static void onPlayerIdChecked() {
    }

    private static void onModalResult(boolean confirmed) {
    }

    private static void invokeModalCallback(String callback, boolean hasConfirm) {
        // After the game is ready the outcome goes as two positional booleans: confirmed true
        // gives AppProxy.PROXY.callCallback("cb",true,false). Before that it goes as
        // {"confirm":true,"cancel":false} through gt.native.invokeCallback.
        if (gameReady) {
            callJSCallback(callback, new Object[]{hasConfirm, !hasConfirm});
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("confirm", hasConfirm);
                jsonObject.put("cancel", !hasConfirm);
            } catch (JSONException e) {
                e.printStackTrace(System.out);
            }
            callJSCallbackWithJson(callback, jsonObject);
        }
    }

    public static void setStorage(String key, float value) {
        GTStorage.setStorage(key, value);
    }

    public static void showModal(String title, String content, String confirm, String cancel) {
        // UIUtils.showModal takes cancel before confirm, so the arguments are reordered here, and
        // the result goes to onModalResult, whose body is empty.
        UIUtils.showModal(title, content, cancel, confirm, (confirmed) -> onModalResult(confirmed));
    }

    public static void showToast(String toast) {
        // Text starting with "{" is read as JSON and its "title" field is shown; if parsing fails
        // or "title" is missing, the raw text is shown instead.
        if (toast.startsWith("{")) {
            try {
                JSONObject jsonObject = new JSONObject(toast);
                toast = jsonObject.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Only an exact case-insensitive match of this literal runs the extra script, before the
        // toast is shown.
        if (toast.equalsIgnoreCase("下单失败")) {
            runJSCode("console.log()");
        }
        UIUtils.showToast(toast, 1500);
    }

    public static int getStorage(String key, int defaultValue) {
        return GTStorage.getStorage(key, defaultValue);
    }

    public static void setStorage(String key, int value) {
        GTStorage.setStorage(key, value);
    }

    public static void showModal(String title, String content, String cancelText, String confirmText, String callback) {
        Logger.d("Proxy", "showModal " + content);
        UIUtils.showModal(title, content, cancelText, confirmText, (confirmed) -> {
            invokeModalCallback(callback, confirmed);
        });
    }

    public static void showToast(String toast, int duration) {
        UIUtils.showToast(toast, duration);
    }

    public static long getStorage(String key, long defaultValue) {
        return GTStorage.getStorage(key, defaultValue);
    }

    public static void setStorage(String key, long value) {
        GTStorage.setStorage(key, value);
    }

    public static String getStorage(String key, String defaultValue) {
        return GTStorage.getStorage(key, defaultValue);
    }

    public static void setStorage(String key, String value) {
        GTStorage.setStorage(key, value);
    }

    public static Set<String> getStorage(String key, Set<String> defaultValue) {
        return GTStorage.getStorage(key, defaultValue);
    }

    public static void setStorage(String key, Set<String> value) {
        GTStorage.setStorage(key, value);
    }

    public static boolean getStorage(String key, boolean defaultValue) {
        return GTStorage.getStorage(key, defaultValue);
    }

    public static void setStorage(String key, boolean value) {
        GTStorage.setStorage(key, value);
    }

    public static void callJSCallback(String callback, Object[] args) {
        // Each argument is prefixed with a comma after the callback name. Strings are wrapped in
        // double quotes with no escaping, numbers and booleans are written bare, and anything else
        // uses toString. For example "k" with {"a",1,true} yields
        // AppProxy.PROXY.callCallback("k","a",1,true), and null args yields callCallback("k").
        StringBuilder argsText = new StringBuilder();
        if (args != null) {
            for (Object arg : args) {
                argsText.append(",");
                if (arg instanceof String) {
                    argsText.append("\"");
                    argsText.append(arg);
                    argsText.append("\"");
                } else if (arg instanceof Number) {
                    argsText.append(arg.toString());
                } else if (arg instanceof Boolean) {
                    argsText.append((boolean) arg ? "true" : "false");
                } else {
                    // A JSONObject lands here, so its JSON text becomes an object literal in the
                    // script call.
                    argsText.append(arg.toString());
                }
            }
        }
        runJSCode("AppProxy.PROXY.callCallback(\"" + callback + "\"" + argsText + ')');
    }

    public static void callJSCallbackWithJson(String callback, JSONObject json) {
        // The JSON text sits inside single quotes with no escaping, and the fixed true is passed
        // as the second argument.
        runJSCode("gt.native.invokeCallback('" + callback + "',true,'" + json.toString() + "')");
    }

    public static void exitApplication() {
        Utils.exitApplication();
    }

    public static String gameIsReady() {
        gameReady = true;
        // The null check lets a repeat call skip the flush, because the list is set to null after
        // the first flush. Queued scripts run in insertion order, and those queued while no runner
        // is set are discarded.
        if (pendingJSCodes != null) {
            for (String code : pendingJSCodes) {
                if (jsCodeRunner != null) {
                    Logger.d("JavaScriptProxy", "run JS CODE:%s", code);
                    jsCodeRunner.run(code);
                }
            }
            pendingJSCodes.clear();
            pendingJSCodes = null;
        }
        GTCore.getInstance().startGame(JavaScriptProxy::onSplashAdEnd);
        // The same platform string as getPlatform.
        return "Android";
    }

    public static String getAppId() {
        return GTStorage.getStorage(StorageKey.APPID, "");
    }

    public static String getClipboardData() {
        Activity activity = GTCore.getInstance().getMainActivityManager().getMainActivity();
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = manager.getPrimaryClip();
        // Only the first clip item is read, and an empty or absent clip gives "".
        if (clipData != null && clipData.getItemCount() > 0) {
            ClipData.Item item = clipData.getItemAt(0);
            // non-text clips (e.g. a URI or intent) have no text
            CharSequence text = item.getText();
            return text != null ? text.toString() : "";
        } else {
            return "";
        }
    }

    public static String getDistributionChannel() {
        return GTStorage.getStorage(StorageKey.DISTRIBUTION_CHANNEL, "");
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        // Produces language and country joined by a dash, for example "zh-CN". A locale with no
        // country gives a trailing dash such as "en-". Locale.CHINA here only governs formatting.
        return String.format(Locale.CHINA, "%s-%s", locale.getLanguage(), locale.getCountry());
    }

    public static String getLaunchOptions() {
        return getLaunchOptionsSync();
    }

    public static String getLaunchOptionsSync() {
        // Produces {"query":{...extra info, appId, channel, distributionChannel},"scene":0}. On a
        // JSONException the partly filled object is still returned.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject query = SDKManager.getExtraInfo();
            query.put("appId", GTStorage.getStorage(StorageKey.APPID, ""));
            query.put("channel", GTUser.LaunchChannel);
            query.put("distributionChannel", GTStorage.getStorage(StorageKey.DISTRIBUTION_CHANNEL, ""));
            jsonObject.put("query", query);
            jsonObject.put("scene", 0);
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
        Logger.d("Proxy", "LaunchOption:" + jsonObject.toString());
        return jsonObject.toString();
    }

    public static String getPackageName() {
        return GTCore.getInstance().getMainActivityManager().getMainActivity().getPackageName();
    }

    // Schedules gameIsReady 100 ms later on the main thread and returns at once, so the caller
    // gets "Android" before the ready work runs.
    public static String getPlatform() {
        Logger.d("JavaScriptProxy", "game is launch");
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                gameIsReady();
            }
        }, 100);
        return "Android";
    }

    public static String getSystemInfoSync() {
        JSONObject jsonObject = new JSONObject();
        try {
            Activity activity = GTCore.getInstance().getMainActivityManager().getMainActivity();
            // Screen and window sizes are both the full display metrics in pixels, with pixelRatio
            // fixed at 1 and statusBarHeight at 0.
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            jsonObject.put("SDKVersion", "1.0.0");
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("pixelRatio", 1);
            jsonObject.put("platform", "Android");
            jsonObject.put("screenHeight", screenHeight);
            jsonObject.put("screenWidth", screenWidth);
            jsonObject.put("statusBarHeight", 0);
            jsonObject.put("system", "Android");
            jsonObject.put("version", "");
            jsonObject.put("windowHeight", screenHeight);
            jsonObject.put("windowWidth", screenWidth);
            jsonObject.put("appName", "");
            // The safe area defaults to the whole screen with zero insets and is narrowed only
            // when a display cutout is reported.
            JSONObject safeArea = new JSONObject();
            safeArea.put("left", 0);
            safeArea.put("right", 0);
            safeArea.put("top", 0);
            safeArea.put("bottom", 0);
            safeArea.put("width", screenWidth);
            safeArea.put("height", screenHeight);
            // Cutout insets exist from API 28. getRootWindowInsets is null until the decor view is
            // attached, so early calls keep the defaults. For example, 1080x2340 with a top inset
            // of 80 gives width 1080 and height 2260.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                View decorView = activity.getWindow().getDecorView();
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (displayCutout != null) {
                        safeArea.put("left", displayCutout.getSafeInsetLeft());
                        safeArea.put("right", displayCutout.getSafeInsetRight());
                        safeArea.put("top", displayCutout.getSafeInsetTop());
                        safeArea.put("bottom", displayCutout.getSafeInsetBottom());
                        safeArea.put("width", screenWidth - displayCutout.getSafeInsetLeft() - displayCutout.getSafeInsetRight());
                        safeArea.put("height", screenHeight - displayCutout.getSafeInsetTop() - displayCutout.getSafeInsetBottom());
                    }
                }
            }
            jsonObject.put("safeArea", safeArea);
            jsonObject.put("distributionChannel", GTStorage.getStorage(StorageKey.DISTRIBUTION_CHANNEL, ""));
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
        Logger.d("Proxy", "SystemInfo:" + jsonObject.toString());
        return jsonObject.toString();
    }

    public static void hideBanner() {
    }

    public static void hideLoading() {
        UIUtils.hideLoading();
    }

    public static void hideNativeAd() {
    }

    public static boolean isNativeInitialize() {
        return nativeInitialized;
    }

    public static boolean isPolicyOk() {
        String ch = getDistributionChannel();
        // Three listed channels always pass; every other channel depends on the stored
        // privacy-policy flag, which defaults to false.
        switch (ch) {
            case "YiYuanGou":
            case "AiQu":
            case "XiaoQi":
                return true;
        }
        return GTStorage.getStorage(StorageKey.PRIVACY_POLICY, false);
    }

    public static boolean isRewardVideoAdReady() {
        return AdManager.isRewardVideoAdReady();
    }

    public static void login(String method) {
        Logger.d("JavaScriptProxy", "try login with method: %s", method);
        // The method name is captured so the login log and result notification can report which
        // method was used.
        LoginManager.login(method, (ok, r) -> notifyLoginResult(method, ok, r));
    }

    public static void logout() {
        LoginManager.logout();
    }

    public static void onAccountLogout() {
        runJSCode("AppProxy.onAccountLogout()");
    }

    public static void runJSCode(String code) {
        // A script is queued only while the list already holds entries. A null or empty list sends
        // it straight to the runner, or drops it if no runner is set.
        if (pendingJSCodes == null || pendingJSCodes.isEmpty()) {
            if (jsCodeRunner != null) {
                jsCodeRunner.run(code);
            }
        } else {
            pendingJSCodes.add(code);
            // Once a 21st script is queued the whole queue is dropped, and later scripts bypass
            // queuing because the list is null.
            if (pendingJSCodes.size() > 20) {
                pendingJSCodes = null;
            }
        }
    }

    public static void sendEvent(String code, String extra) {
    }

    public static void sendPayResult(boolean success, int code) {
        // Two scripts run in this order, the pay result and then a show event. For example,
        // success with code 0 gives GA.IAP.onPayResult(true,0).
        runJSCode(String.format(Locale.CHINA, "GA.IAP.onPayResult(%s,%d)", success ? "true" : "false", code));
        runJSCode("cc.game.emit(cc.game.EVENT_SHOW)");
    }

    public static void setClipboardData(String text) {
        Activity activity = GTCore.getInstance().getMainActivityManager().getMainActivity();
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the primary clip with a plain-text clip labelled "simple text".
        ClipData data = ClipData.newPlainText("simple text", text);
        manager.setPrimaryClip(data);
    }

    public static void setJSCodeRunner(JSCodeRunner runner) {
        jsCodeRunner = runner;
    }

    public static void setUserId(String userId) {
        Logger.d("JavaScriptProxy", "setUserId:" + userId);
        // The ID is stored in GTUser and handed to BuglyHelper along with the current distribution
        // channel. AntiAddiction.checkPlayerID is then called with onPlayerIdChecked, whose body
        // is empty.
        GTUser.UserID = userId;
        BuglyHelper.setUserId(userId);
        BuglyHelper.setChannel(getDistributionChannel());
        AntiAddiction.checkPlayerID(JavaScriptProxy::onPlayerIdChecked);
    }

    public static void showBanner(String code) {
    }

    public static void showCADPATip() {
        // Uses the game activity rather than the main activity, and builds the dialog on its UI
        // thread because this may be called from the script thread.
        Activity activity = GTCore.getInstance().getGameActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity, ResourceIds.style.custom_dialog);
                dialog.setContentView(ResourceIds.layout.dialog_cadpa);
                // Back presses and outside taps cannot close the dialog; only the close button
                // dismisses it.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                TextView content = dialog.findViewById(ResourceIds.id.content);
                // The stored tip text is shown if present, otherwise the built-in default text.
                content.setText(GTStorage.getStorage(StorageKey.CADPA_TIP, "1）本游戏是一款玩法简单的合成类游戏，适用于16周岁及以上用户，建议未成年人在家长监护下使用游戏产品。\n2）本游戏基于架空的故事背景和幻想世界观，画面色彩鲜明，配乐明快，设置有两千多段主线剧情。游戏中虚构了部分角色及相关的人物，需要玩家通过合成完成顾客需要的订单获取金币，重建大火烧毁的餐厅；游戏能够锻炼手眼协调能力，益智益脑，适合大部分人日常放松游玩。\n3）根据国家相关要求，游戏中有实名认证系统，未通过实名认证的用户不可进入游戏；认证为未成年的用户除周五、周六、周日及法定节假日每日20时至21时外其他时间均不可进入游戏。\n4）本游戏以餐厅美食为主题，能够辅助培养玩家的手眼协调能力，有助于培养玩家简单的日常生活技能。游戏玩法简单，画面可爱，能够给玩家积极愉悦的情绪体验，增强玩家的自信心"));
                dialog.findViewById(ResourceIds.id.btn_close).setOnClickListener((v) -> {
                    dialog.dismiss();
                });
            }
        });
    }

    public static void showFullScreenVideoAd() {
        AdManager.showFullscreenVideoAd();
    }

    public static void showInterstitialAd() {
        AdManager.showInterstitialAd();
    }

    public static void showLoading(String message) {
        UIUtils.showLoading(message);
    }

    public static void showNativeAd(String code) {
    }

    public static void showRewardVideoAd(String code, String callback) {
        Logger.d("Proxy", "try to show reward video ad. callbackkey:%s", callback);
        AdManager.showRewardVideoAd(new RewardedVideoAd.AdListener() {
            @Override
            public void onResult(boolean rewarded, boolean shown, int ecpm) {
                Logger.d("JavaScriptProxy", "激励视频回调：%b %b %d", rewarded, shown, ecpm);
                // errorCode and errorMsg are always 0 and "". The whole object is passed as one
                // argument, giving callCallback("cb",{"shown":...,"reward":...,...}).
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("shown", shown);
                    jsonObject.put("reward", rewarded);
                    jsonObject.put("errorCode", 0);
                    jsonObject.put("errorMsg", "");
                    jsonObject.put("ecpm", ecpm);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callJSCallback(callback, new Object[]{jsonObject});
                if (!shown) {
                    // The toast language follows getLanguage: any value containing "zh" gets the
                    // Chinese text, and everything else gets English.
                    showToast(getLanguage().contains("zh") ? "暂无合适的广告，请稍后再试" : "No ads, please try again later.");
                }
            }
        });
    }

    public static void startNativeInitialize() {
        // Starts the game with a callback that only records the result, unlike gameIsReady, which
        // passes onSplashAdEnd.
        GTCore.getInstance().startGame(new BoolCallback() {
            @Override
            public void onResult(boolean value) {
                nativeInitialized = value;
            }
        });
    }

    public static void updateAPK(String url) {
    }

    public static void vibrate(int milliseconds) {
        Vibrator vibrator = (Vibrator) GTCore.getInstance().getMainActivityManager().getMainActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Duration in milliseconds, passed straight to the system vibrator; vibrateLong and
        // vibrateShort use fixed 400 ms and 15 ms.
        vibrator.vibrate(milliseconds);
    }

    public static void vibrateLong() {
        Vibrator vibrator = (Vibrator) GTCore.getInstance().getMainActivityManager().getMainActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(400);
    }

    public static void vibrateShort() {
        Vibrator vibrator = (Vibrator) GTCore.getInstance().getMainActivityManager().getMainActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(15);
    }

    // Receives each script as one string; the same instance is used for direct runs and for the
    // flush in gameIsReady.
    public interface JSCodeRunner {
        void run(String code);
    }
}
