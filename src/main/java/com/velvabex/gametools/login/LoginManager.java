/*
 * Routes a login request by method name to a registered adapter, or shows a chooser dialog when
 * the name is "Default". When an adapter succeeds with a non-empty openid, the openid is passed to
 * GTUser.loginToVelvabex, and only after that server call answers is the caller's callback run. On
 * server success the result is filled with the user id and server data, and analytics properties
 * and events are sent first. Adapters live in one static map shared by init, logout,
 * queryAvailableMethod and registAdapter, so an adapter must be registered before init to be set
 * up there.
 */
package com.velvabex.gametools.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.velvabex.gametools.GTCore;
import com.velvabex.gametools.ResourceIds;
import com.velvabex.gametools.analytics.GTAnalytics;
import com.velvabex.gametools.extra.SDKManager;
import com.velvabex.gametools.uitls.Utils;
import com.velvabex.gametools.user.GTUser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    /**
     * Keyed by method name. Being a HashMap, it makes queryAvailableMethod return names in no
     * fixed order.
     */
    private static final Map<String, LoginAdapter> adapters = new HashMap<>();

    /**
     * Runs once the server login answers. The caller always gets the server's success flag, not
     * the adapter's; on failure the result keeps the adapter's fields but gets code "-2" and a
     * fixed message.
     */
    private static void finishLogin(LoginResult result, LoginAdapter.Callback callback, boolean success, JSONObject resp) {
        if (success) {
            result.userId = GTUser.UserID;
            result.loginData = Utils.toJson(resp);

            SDKManager.onUserLogin();

            JSONObject userProperties = new JSONObject();
            try {
                // The single S prints milliseconds unpadded, so 7 ms ends in ".7" and 250 ms ends
                // in ".250".
                userProperties.put("last_login", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")).format(new Date()));
                userProperties.put("channel", GTUser.LaunchChannel);
            } catch (JSONException e) {
                e.printStackTrace(System.out);
            }

            GTAnalytics.setUserProperties(userProperties);

            JSONObject firstProperties = new JSONObject();
            try {
                // first_login and register_time each format a new Date, so the two can differ by a
                // millisecond.
                firstProperties.put("first_login", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")).format(new Date()));
                firstProperties.put("register_time", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S")).format(new Date()));
                firstProperties.put("register_channel", GTUser.LaunchChannel);
            } catch (JSONException e) {
                e.printStackTrace(System.out);
            }

            GTAnalytics.setUserFirstProperties(firstProperties);
            
            JSONObject defaultProperties = new JSONObject();
            try {
                defaultProperties.put("client_channel", GTUser.LaunchChannel);
            }
            catch (JSONException e)
            {
                e.printStackTrace(System.out);
            }

            GTAnalytics.setDefaultProperties(defaultProperties);

            // Events are tracked only after all three property sets have been handed to
            // GTAnalytics.
            GTAnalytics.track("login", new JSONObject());
            GTAnalytics.trackFirst("register", new JSONObject());

        } else {
            result.code = "-2";
            result.msg = "登录注册服务器失败";
        }
        callback.onResult(success, result);
    }

    /**
     * A failure, a null result or an empty openid skips the server step and passes the adapter's
     * flag and result straight through. So an adapter success with an empty openid reaches the
     * caller as success with userId still "".
     */
    private static void onAdapterResult(LoginAdapter.Callback callback, boolean success, LoginResult result) {
        if (success && result != null && !result.openid.isEmpty()) {
            // Set before the server answers, so GTUser.OpenID holds the new openid even if the
            // server login then fails.
            GTUser.OpenID = result.openid;
            GTUser.loginToVelvabex(result.openid, (ret, resp) -> {
                finishLogin(result, callback, ret, resp);
            });
        } else {
            callback.onResult(success, result);
        }
    }

    /**
     * Back and outside taps cannot close the dialog; it closes only after a successful login
     * through one of its buttons. A failed attempt leaves it open for another try, while the
     * caller still hears of the failure.
     */
    private static void showLoginMethodDialog(Activity loginActivity, LoginAdapter.Callback callback) {
        Dialog loginDialog = new Dialog(loginActivity, ResourceIds.style.custom_dialog);
        loginDialog.setContentView(ResourceIds.layout.dialog_login_method_list);
        loginDialog.setCancelable(false);
        loginDialog.setCanceledOnTouchOutside(false);
        loginDialog.show();

        loginDialog.findViewById(ResourceIds.id.btn_wechat)
                .setOnClickListener((View v) -> onWeChatClick(loginDialog, callback, v));

        loginDialog.findViewById(ResourceIds.id.btn_scan_qrcode)
                .setOnClickListener((View v) -> onWeChatQRCodeClick(loginDialog, callback, v));
    }

    private static void showLoginMethods(LoginAdapter.Callback callback) {
        Activity loginActivity = GTCore.getInstance().getMainActivityManager().getMainActivity();
        // Dialogs must be built on the UI thread, so creation is posted to the main activity.
        loginActivity.runOnUiThread(() -> showLoginMethodDialog(loginActivity, callback));
    }

    /**
     * Each click starts a separate login through the named adapter; an unregistered name fails at
     * once and the dialog stays.
     */
    private static void onWeChatClick(Dialog dialog, LoginAdapter.Callback callback, View v) {
        LoginManager.login("WeChat", new LoginAdapter.Callback() {
            @Override
            public void onResult(boolean success, LoginResult loginResult) {
                if (success) {
                    dialog.dismiss();
                }
                callback.onResult(success, loginResult);
            }
        });
    }
    private static void onWeChatQRCodeClick(Dialog dialog, LoginAdapter.Callback callback, View v) {
        LoginManager.login("WeChatQRCode", new LoginAdapter.Callback() {
            @Override
            public void onResult(boolean success, LoginResult loginResult) {
                if (success) {
                    dialog.dismiss();
                }
                callback.onResult(success, loginResult);
            }
        });
    }

    /**
     * Only adapters registered so far get init; any registered after this call are not set up
     * here.
     */
    public static void init(Activity loginActivity) {
        for (LoginAdapter adapter: adapters.values()) {
            adapter.init(loginActivity);
        }
    }

    public static void login(String method, LoginAdapter.Callback callback) {
        // method must not be null. "Default" is checked before the map, so an adapter filed under
        // that name is never reached.
        if (method.equals("Default")) {
            showLoginMethods(callback);
        } else if (adapters.containsKey(method)) {
            LoginAdapter adapter = adapters.get(method);
            // containsKey is true for a key mapped to null; requireNonNull then throws instead of
            // calling login on null.
            Objects.requireNonNull(adapter);
            adapter.login((success, result) -> onAdapterResult(callback, success, result));
        } else {
            // An unknown method fails at once with only msg set. A plain LoginResult, not an
            // anonymous subclass, so that Gson serialises it for the script.
            LoginResult result = new LoginResult();
            result.msg = "不支持的登陆方式";
            callback.onResult(false, result);
        }
    }

    public static void logout() {
        for (LoginAdapter adapter: adapters.values()) {
            adapter.logout();
        }
    }

    /**
     * With "WeChat" and "WeChatQRCode" registered, this returns both names; "Default" is not
     * listed even though login accepts it.
     */
    public static String[] queryAvailableMethod() {
        return adapters.keySet().toArray(new String[]{});
    }

    public static void registAdapter(String method, LoginAdapter adapter) {
        adapters.put(method, adapter);
    }
}
