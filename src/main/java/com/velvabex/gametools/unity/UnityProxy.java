/*
 * Static bridge that Unity calls into. It turns JSON strings from the game into JSONObject calls
 * on GTAnalytics, forwards login, payment and rewarded-ad requests to their managers, and reports
 * results back through NativeCallback as either a bool or a JSON string. When the game sends
 * malformed JSON, the exception is printed and the call is dropped rather than thrown back to
 * Unity. Pay-result listeners are kept in a static map so each Unity callback maps to one
 * BoolCallback for both registering and removing. The CADPA tip dialog is built on the game
 * activity's UI thread.
 */
package com.velvabex.gametools.unity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.velvabex.gametools.GTCore;
import com.velvabex.gametools.R;
import com.velvabex.gametools.ad.AdManager;
import com.velvabex.gametools.ad.RewardedVideoAd;
import com.velvabex.gametools.analytics.DynamicPropertiesHandler;
import com.velvabex.gametools.analytics.GTAnalytics;
import com.velvabex.gametools.analytics.StringDynamicPropertiesHandler;
import com.velvabex.gametools.extra.BoolCallback;
import com.velvabex.gametools.extra.NativeCallback;
import com.velvabex.gametools.iap.IAPManager;
import com.velvabex.gametools.login.LoginManager;
import com.velvabex.gametools.login.LoginResult;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.storage.StorageKey;
import com.velvabex.gametools.uitls.Logger;
import com.velvabex.gametools.uitls.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityProxy {
    // The pay-result listener made for each Unity callback, so that offPayResult removes that one.
    private static final Map<NativeCallback, BoolCallback> payResultCallbacks = new HashMap<>();

    /**
     * Builds {"success": bool, "result": object} and hands its text to callback.OnStringResult.
     * The first branch runs only for a successful login with a non-empty openid. Every other case
     * falls to the second branch, including success=true with an openid that is "" or null. That
     * branch keeps the success flag as given and sends an empty result object when result is null.
     * For example, success=false with result null sends {"success":false,"result":{}}.
     */
    private static void sendLoginResult(final String method, final NativeCallback callback, final boolean success, final LoginResult result) {
        Logger.d("UnityProxy", "login with method: %s %s result:%s", method, success ? "success" : "fail", Utils.toJson(result));
        JSONObject json;

        if (success && result != null && result.openid != null && !result.openid.isEmpty()) {
            json = new JSONObject();

            try {
                json.put("success", success);
                json.put("result", new JSONObject(Utils.toJson(result)));
            } catch (JSONException e) {
                // If the serialized result cannot be parsed, the callback below still receives the
                // partly filled object.
                e.printStackTrace(System.out);
            }

        } else {
            json = new JSONObject();

            try {
                json.put("success", success);
                json.put("result", result != null ? new JSONObject(Utils.toJson(result)) : new JSONObject());
            } catch (JSONException e) {
                e.printStackTrace(System.out);
            }
        }


        callback.OnStringResult(json.toString());
    }

    /**
     * Like the other string-taking analytics methods here, this parses the string first; if it is
     * not a JSON object, the exception is printed and GTAnalytics is not called.
     */
    public static void addUserProperties(String properties) {
        try {
            GTAnalytics.addUserProperties(new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
    }

    public static void init(NativeCallback callback) {
        // The start-game outcome goes straight back to Unity as a bool.
        GTCore.getInstance().startGame(callback::OnBoolResult);
    }

    public static String[] queryAvailableLoginMethod() {
        return LoginManager.queryAvailableMethod();
    }

    public static void login(String method, NativeCallback callback) {
        // The result always reaches Unity as the JSON string built by sendLoginResult.
        LoginManager.login(method, (success, result) -> sendLoginResult(method, callback, success, result));
    }

    public static void offPayResult(NativeCallback callback) {
        // Removes the listener stored by onPayResult; for a callback that was never registered,
        // Map.remove yields null, and that null is what gets passed on.
        IAPManager.stopListenOnPayResult(payResultCallbacks.remove(callback));
    }

    public static void onPayResult(NativeCallback callback) {
        // computeIfAbsent reuses the existing listener for a callback that is already registered,
        // so offPayResult finds the same object; a second registration still calls
        // listenOnPayResult again with it.
        IAPManager.listenOnPayResult(payResultCallbacks.computeIfAbsent(callback, c -> c::OnBoolResult));
    }

    public static void requestPay(String payJson) {
        IAPManager.requestOrderAndPay(payJson);
    }

    public static void setDefaultProperties(String json) {
        try {
            GTAnalytics.setDefaultProperties(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
    }

    public static void setDynamicProperties(StringDynamicPropertiesHandler handler) {
        // The handler is asked for its string each time analytics requests dynamic properties; an
        // unparsable string yields an empty object for that request only.
        GTAnalytics.setDynamicProperties(new DynamicPropertiesHandler() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                try {
                    return new JSONObject(handler.GetDynamicProperties());
                } catch (JSONException e) {
                    e.printStackTrace(System.out);
                }

                return new JSONObject();
            }

        });
    }

    public static void setUserFirstProperties(String properties) {
        try {
            GTAnalytics.setUserFirstProperties(new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
    }

    public static void setUserProperties(String properties) {
        try {
            GTAnalytics.setUserProperties(new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
    }

    public static void showCADPATip() {
        Activity activity = GTCore.getInstance().getGameActivity();
        // The dialog must be built on the UI thread.
        activity.runOnUiThread(new Runnable() {
            // The clicked view is ignored; only the dialog is dismissed.
            private void dismissDialog(final Dialog dialog, View v) {
                dialog.dismiss();
            }

            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity, R.style.custom_dialog);
                dialog.setContentView(R.layout.dialog_cadpa);
                // Back presses and outside touches cannot close it, so the close button below is
                // the only way out.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Views are looked up from the layout that setContentView inflated above.
                TextView textView = dialog.findViewById(R.id.content);
                // A value stored under StorageKey.CADPA_TIP replaces this built-in text.
                textView.setText(GTStorage.getStorage(StorageKey.CADPA_TIP, "1）本游戏是一款玩法简单的合成类游戏，适用于16周岁及以上用户，建议未成年人在家长监护下使用游戏产品。\n" +
                        "2）本游戏基于架空的故事背景和幻想世界观，画面色彩鲜明，配乐明快，设置有两千多段主线剧情。游戏中虚构了部分角色及相关的人物，需要玩家通过合成完成顾客需要的订单获取金币，重建大火烧毁的餐厅；游戏能够锻炼手眼协调能力，益智益脑，适合大部分人日常放松游玩。\n" +
                        "3）根据国家相关要求，游戏中有实名认证系统，未通过实名认证的用户不可进入游戏；认证为未成年的用户除周五、周六、周日及法定节假日每日20时至21时外其他时间均不可进入游戏。\n" +
                        "4）本游戏以餐厅美食为主题，能够辅助培养玩家的手眼协调能力，有助于培养玩家简单的日常生活技能。游戏玩法简单，画面可爱，能够给玩家积极愉悦的情绪体验，增强玩家的自信心"));
                TextView confirmTextView = dialog.findViewById(R.id.btn_close);
                confirmTextView.setOnClickListener(v -> dismissDialog(dialog, v));
            }
        });
    }

    public static void showRewardVideoAd(final String tag, final NativeCallback callback) {
        Logger.d("UnityProxy", "try to show reward video ad.");
        AdManager.showRewardVideoAd(new RewardedVideoAd.AdListener() {
            @Override
            public void onResult(boolean reward, boolean shown, int ecpm) {
                Logger.d("UnityProxy", "激励视频回调：%b %b %d", reward, shown, ecpm);

                JSONObject eventObject = new JSONObject();

                try {
                    eventObject.put("tag", tag);
                } catch (JSONException e) {
                    e.printStackTrace(System.out);
                }

                // The event name depends only on reward: VideoAdEnded when rewarded, VideoAdClosed
                // otherwise; shown has no effect on it.
                GTAnalytics.track(reward ? "VideoAdEnded" : "VideoAdClosed", eventObject);


                JSONObject json = new JSONObject();

                try {
                    json.put("shown", shown);
                    json.put("reward", reward);
                    // errorCode is always 0 and errorMsg is always empty here; the outcome is
                    // expressed only through shown, reward and ecpm.
                    json.put("errorCode", 0);
                    json.put("errorMsg", "");
                    json.put("ecpm", ecpm);
                } catch (JSONException e) {
                    e.printStackTrace(System.out);
                }

                callback.OnStringResult(Utils.toJson(json));
            }

        });
    }

    public static void timeEvent(String timeEvent) {
        GTAnalytics.timeEvent(timeEvent);
    }

    public static void track(String eventName, String properties) {
        try {
            GTAnalytics.track(eventName, new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
    }

    public static void trackFirst(String eventName, String properties) {
        try {
            GTAnalytics.trackFirst(eventName, new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Unlike the static methods above, this method and uniqAppendUserProperties are instance
     * methods, so a caller needs a UnityProxy object.
     */
    public void appendUserProperties(String properties) {
        try {
            GTAnalytics.appendUserProperties(new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
    }

    public void uniqAppendUserProperties(String properties) {
        try {
            GTAnalytics.uniqAppendUserProperties(new JSONObject(properties));
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
    }

}
