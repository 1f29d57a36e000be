package com.velvabex.gametools.config;

import com.velvabex.gametools.extra.VoidCallback;
import com.velvabex.gametools.uitls.HTTPUtils;
import com.velvabex.gametools.uitls.Logger;
import com.velvabex.gametools.uitls.UIUtils;
import com.velvabex.gametools.uitls.Utils;

import org.json.JSONObject;

/**
 * Loads the game's parameters from the server into the static GameParamsConfig and then calls the
 * caller's callback. A response with code 0 has its data object parsed into GameParamsClass. Any
 * other code, a parse error or a failed request shows a modal whose button restarts the whole
 * fetch. The callback runs only after a successful parse, so code that reads GameParamsConfig must
 * wait for it.
 */
public final class GTConfig {
    /*
    全局参数配置类
     */
    public static class GameParamsClass {
        public String GravityEngineAccessToken = "";
        public String AuditModeUUID = "";
        public String VelvabexRSAPublicKey = "";
        public String RewardedVideoAdId = "";
        public String AdPlatformAppId = "";
        public String WeChatOpenAppId = "";
        public String ByteDanceClientKey = "";
        public String OceanEngineAppid = "";
        public String OAIDCert = "";
        public String ShushuAppId = "";
        public String ShushuServerUrl = "";
        public String ProductCode = "";
        public String ProductKey = "";
        public int EnableGEDryRunPayEvent = 0;
    }

    /**
     * Null until the first successful fetch; each success replaces the whole object.
     */
    public static GameParamsClass GameParamsConfig;

    public static void fetchGameConfig(final VoidCallback callback) {
        String url = "https://gameserver.example/default/extra/getNewConfigs?type=1";
        HTTPUtils.httpPostWithAppid(url, null, new HTTPUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject res) {
                try {
                    int code = res.getInt("code");
                    if (code == 0) {
                        Logger.d("Config", "游戏基础配置:" + res.toString());
                        GameParamsConfig = Utils.gson().fromJson(res.getJSONObject("data").toString(), GameParamsClass.class);
                        callback.onResult();
                    } else {
                        // A non-zero code is thrown so that it takes the same retry path as a
                        // parse failure.
                        throw new Exception("获取游戏配置失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    Logger.d("Config", "获取游戏基础配置失败:" + res.toString());
                    // The modal's result is ignored, so dismissing it in any way calls
                    // fetchGameConfig again with the same callback, with no limit on attempts.
                    UIUtils.showModal("提示", "应用配置解析失败，请重试", "", "重试", (result) -> {
                        fetchGameConfig(callback);
                    });
                }
            }

            @Override
            public void onFail(JSONObject res) {
                Logger.d("Config", "获取游戏基础配置请求失败");
                UIUtils.showModal("提示", "应用配置请求失败，请重试", "", "重试", (result) -> {
                    fetchGameConfig(callback);
                });
            }
        });
    }

}
