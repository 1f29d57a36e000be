/*
 * Connects framework login and logout to QuickSDK, and caches the logged-in SDK user in userInfo.
 * init registers notifiers for SDK-side logout and account switching. login either answers from
 * the cache or sets a fresh login notifier bound to the caller's callback, then opens SDK login on
 * the UI thread. The logout paths clear the cache, and logout also tells the SDK to log out.
 */
package com.velvabex.quickadapter;

import android.app.Activity;

import com.velvabex.gametools.GTCore;
import com.velvabex.gametools.extra.SDKManager;
import com.velvabex.gametools.login.LoginAdapter;
import com.velvabex.gametools.login.LoginResult;
import com.velvabex.gametools.uitls.Logger;
import com.velvabex.gametools.uitls.Utils;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

public class QuickLoginAdapter extends LoginAdapter {
    public QuickLoginAdapter(){
    }

    /**
     * Cached user. Set on login success and on account switch. Cleared by logout() and by the SDK
     * logout notifier. When it is non-null, login answers without opening the SDK.
     */
    private UserInfo userInfo;

    @Override
    public void init(Activity activity){
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Logger.d("QuickLogin","登出成功");
                userInfo = null;
                // After an SDK-side logout, the framework is told that the user logged out.
                SDKManager.onUserLogout();
            }

            @Override
            public void onFailed(String msg, String trace) {
                Logger.d("QuickLogin","登出失败: msg:%s trace:%s",msg,trace);
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                Logger.d("QuickLogin","切换账号 成功");
                // The parameter shadows the field, so the static setter is used to write the
                // field. Storing the new account before onUserLogout means a later login call
                // returns it from the cache without opening SDK login.
                setUserInfo(QuickLoginAdapter.this,userInfo);
                SDKManager.onUserLogout();
            }

            @Override
            public void onFailed(String msg, String trace) {
                Logger.d("QuickLogin","切换账号失败: msg:%s trace:%s",msg,trace);
            }

            @Override
            public void onCancel() {
                Logger.d("QuickLogin","切换账号 已取消");
            }
        });
    }

    @Override
    public void login(Callback callback){
        // A cached user is returned at once, with nickname and openid taken from it.
        if(this.userInfo != null){
            Logger.d("QuickLogin","登陆成功:" + this.userInfo.getUID());
            LoginResult result = new LoginResult();
            result.nickname = this.userInfo.getUserName();
            result.openid = this.userInfo.getUID();
            callback.onResult(true,result);
            return;
        }

        // The notifier is replaced on each call, so only the latest callback receives login
        // results. It is set before SDK login starts.
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                Logger.d("QuickLogin","用户取消登陆");
                LoginResult result = new LoginResult();
                // Cancel reports code "-1". Failure reports code "-2" with the SDK message.
                result.code = "-1";
                result.msg = "取消登陆";
                callback.onResult(false,result);
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                Logger.d("QuickLogin","登陆成功:" + userInfo.getUID());
                Logger.d("QuickLogin","puid:" + userInfo.getPlatformUid());
                Logger.d("QuickLogin","pusername:" + userInfo.getPlatformUsername());
                Logger.d("QuickLogin","pstatus:" + userInfo.getPlatformStatus());
                // credentials are not written to the log
                Logger.d("QuickLogin","ppassword:***");
                Logger.d("QuickLogin","uid:" + userInfo.getUID());
                Logger.d("QuickLogin","username:" + userInfo.getUserName());
                Logger.d("QuickLogin","realname:" + userInfo.getRealName());
                Logger.d("QuickLogin","cahnneltoken:***");

                // Caching the user lets the next login skip the SDK.
                setUserInfo(QuickLoginAdapter.this,userInfo);

                LoginResult result = new LoginResult();
                result.nickname = userInfo.getUserName();
                result.openid = userInfo.getUID();
                callback.onResult(true,result);
            }

            @Override
            public void onFailed(String msg, String trace) {
                Logger.d("QuickLogin","登陆失败: msg:%s trace:%s",msg,trace);
                LoginResult result = new LoginResult();
                result.code = "-2";
                result.msg = msg;
                callback.onResult(false,result);
            }
        });

        // SDK login runs on the UI thread.
        Activity activity = GTCore.getInstance().getGameActivity();
        activity.runOnUiThread(()->{
            loginSdk(activity);
        });
    }

    static void setUserInfo(QuickLoginAdapter adapter,UserInfo user){
        adapter.userInfo = user;
    }

    private static void loginSdk(Activity activity){
        User.getInstance().login(activity);
    }

    private static void logoutSdk(Activity activity){
        User.getInstance().logout(activity);
    }

    @Override
    public void logout() {
        // The cache is cleared at once, before the SDK logout runs. A login called right
        // afterwards therefore goes to the SDK.
        this.userInfo = null;
        Activity activity = GTCore.getInstance().getGameActivity();
        activity.runOnUiThread(()->{
            logoutSdk(activity);
        });
    }
}
