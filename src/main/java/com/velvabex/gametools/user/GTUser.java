/*
 * Holds the current player's identity in public static fields and registers that player with the
 * game server. loginToVelvabex posts the openid and launch channel, and it retries through a modal
 * on network failure. On a zero response code it stores the new-player flag and user id. setUserID
 * then tags the crash reporter and runs the anti-addiction check, whose completion reports
 * success. LaunchChannel must be set before login for it to be sent.
 */
package com.velvabex.gametools.user;

import com.velvabex.gametools.bugly.BuglyHelper;
import com.velvabex.gametools.extra.AntiAddiction;
import com.velvabex.gametools.extra.OperationCallback;
import com.velvabex.gametools.extra.VoidCallback;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.storage.StorageKey;
import com.velvabex.gametools.uitls.HTTPUtils;
import com.velvabex.gametools.uitls.Logger;
import com.velvabex.gametools.uitls.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class GTUser {

    /**
     * OpenID, UserID and NewPlayer are set by the login flow below, while LaunchChannel is only
     * read by it.
     */
    public static String LaunchChannel = "";
    public static String Avatar = "";
    public static String NickName = "";
    public static String OpenID = "";
    public static String UserID = "";

    public static boolean NewPlayer = false;

    public static void loginToVelvabex(final String openId, final OperationCallback callback) {
        // OpenID is stored before the request is sent, so it stays set even if registration fails.
        OpenID = openId;

        String url = "https://game-server.example/default/user/register";

        JSONObject body = new JSONObject();

        try {
            JSONObject launchOption = new JSONObject();
            JSONObject query = new JSONObject();
            query.put("krq_channel", LaunchChannel);
            launchOption.put("query", query);

            // launchOption is sent as a JSON-encoded string, not a nested object, for example
            // "{\"query\":{\"krq_channel\":\"\"}}" when no channel is set.
            body.put("launchOption", launchOption.toString());
            body.put("openid", openId);
        } catch (final JSONException e) {
            e.printStackTrace(System.out);
        }

        HTTPUtils.httpPostWithAppid(url, body, new HTTPUtils.HttpListener() {
            @Override
            public void onFail(JSONObject why) {
                // Ask the user to retry the registration until it succeeds
                UIUtils.showModal("提示", "连接注册服务器失败，请重试", "", "点击重试", new UIUtils.ShowModalCallback() {
                    @Override
                    public void onResult(boolean confirm) {
                        // The confirm value is not checked: any modal result restarts the whole
                        // request with the same openid and callback.
                        loginToVelvabex(openId, callback);
                    }
                });
            }

            @Override
            public void onSuccess(JSONObject json) {
                try {
                    Logger.d("GTUser", "登录结果:" + json.toString());

                    // A non-zero code lands in the catch below, as does a missing or mistyped
                    // code, data, newUser or userId field; the catch shows a toast and reports
                    // false with an empty object.
                    if (json.getInt("code") != 0) {
                        throw new Exception("注册/登录 失败");
                    } else {
                        final JSONObject data = json.getJSONObject("data");
                        NewPlayer = data.getBoolean("newUser");
                        // userId is read as an int and turned into text, so 42 becomes "42"; the
                        // success callback fires only once the anti-addiction check calls back.
                        setUserID("" + data.getInt("userId"), () -> notifySuccess(callback, data));
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    UIUtils.showToast("登录注册服务器失败");
                    callback.onResult(false, new JSONObject());
                }
            }

            private void notifySuccess(OperationCallback callback, JSONObject data) {
                callback.onResult(true, data);
            }
        });
    }

    public static void setUserID(String userId, VoidCallback callback) {
        UserID = userId;
        Logger.d("GTUser", "UserId：" + UserID);
        BuglyHelper.setUserId(userId);
        // The distribution channel comes from storage and defaults to an empty string when none is
        // stored.
        String channel = GTStorage.getStorage(StorageKey.DISTRIBUTION_CHANNEL, "");
        BuglyHelper.setChannel(channel);
        AntiAddiction.checkPlayerID(callback);
    }
}
