/*
 * Base for third-party SDK hooks that SDKManager calls on every registered adapter; unless
 * overridden, the hooks do nothing, never request exit and require anti-addiction checks.
 */
package com.velvabex.gametools.extra;

import android.app.Activity;

import org.json.JSONObject;

public abstract class SDKAdapter {
	public void onUserLogin() {
	}

	public void onUserLogout(){

	}
	/**
	 * 初始化
	 */
	public abstract void init(Activity activity);

	/**
	 * 是否退出游戏
	 */
	public boolean exitApplication() {
		return false;

	}

	public boolean needCheckAntiAddiction() {
		return true;
	}

	public JSONObject getExtraInfo() {
		return new JSONObject();
	}
	/**
	 * 上报游戏角色信息
	 */
	public void reportGameRoleInfo(String roleInfo) {

	}
	/**
	 * Registration runs in the base constructor, so every instance joins the list before the
	 * subclass constructor body runs.
	 */
	public SDKAdapter() {
		SDKManager.registerAdapter(this);
	}

}
