/*
 * Abstract base for one login method: a subclass prepares itself in init, reports through Callback
 * from login, and regist files it with LoginManager under a method name.
 */
package com.velvabex.gametools.login;

import android.app.Activity;

public abstract class LoginAdapter {
    public interface Callback {
        void onResult(boolean success, LoginResult loginResult);
    }

    public static final String OpenId = "openid";
    public static final String UnionId = "unionid";
    public static final String Nickname = "nickname";
    public static final String Avatar = "avatar";
    public static final String Message = "msg";
    public static final String Code = "code";

    public abstract void init(Activity activity);
    public abstract void login(Callback callback);

    public void logout() {
    }

    /**
     * A later regist under the same method name replaces the adapter filed before it.
     */
    public void regist(String method) {
        LoginManager.registAdapter(method, this);
    }
}
