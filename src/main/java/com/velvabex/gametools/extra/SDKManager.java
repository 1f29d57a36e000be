/*
 * Fans calls out to every registered SDKAdapter in registration order, and combines the answers
 * where a method returns one.
 */
package com.velvabex.gametools.extra;

import android.app.Activity;

import com.velvabex.gametools.JavaScriptProxy;
import com.velvabex.gametools.uitls.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKManager {
	/**
	 * The list is static and only ever appended to, so an adapter stays registered for the life of
	 * the process.
	 */
	private static final List<SDKAdapter> adapters = new ArrayList<>();

	protected static void registerAdapter(SDKAdapter adapter) {
		Logger.d("SDKM", "regist adapter: %s", adapter.getClass().getSimpleName());
		adapters.add(adapter);
	}
	public static boolean exitApplication() {
		// Stops at the first adapter that returns true; adapters after it are not asked.
		for(SDKAdapter adapter: adapters) {
			if(adapter.exitApplication()) {
				return true;
			}
		}
		return false;
	}
	public static JSONObject getExtraInfo(){
		JSONObject result = new JSONObject();
		// Keys from later adapters overwrite earlier ones: if the first adapter returns {"a":1}
		// and the second {"a":2}, the result holds "a":2.
		for(SDKAdapter adapter: adapters) {
			JSONObject extraInfo = adapter.getExtraInfo();
			Iterator<String> keyIterator = extraInfo.keys();
			while(keyIterator.hasNext()) {
				String key = keyIterator.next();
				try {
					result.put(key, extraInfo.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
	public static void initSdks(Activity activity) {
		Logger.d("SDKM", "init sdks ...");
		for(SDKAdapter adapter: adapters) {
			adapter.init(activity);
		}
	}
	public static boolean needCheckAntiAddiction() {
		// The result is true when no adapters are registered. Any single adapter returning false
		// makes it false, though every adapter is still asked.
		boolean result = true;
		for(SDKAdapter adapter: adapters) {
			if(!adapter.needCheckAntiAddiction()) {
				result = false;
			}
		}
		return result;
	}

	public static void onUserLogin() {
		Logger.d("SDKM", "on user login...");
		for(SDKAdapter adapter: adapters) {
			adapter.onUserLogin();
		}
	}

	public static void onUserLogout(){
		for(SDKAdapter adapter: adapters) {
			adapter.onUserLogout();
		}
		// The script side is told about the logout only after every adapter has handled it.
		JavaScriptProxy.onAccountLogout();
	}

	public static void reportGameRoleInfo(String roleInfo) {
		for(SDKAdapter adapter: adapters) {
			adapter.reportGameRoleInfo(roleInfo);
		}
	}


}
