/*
 * Connects the game framework to QuickSDK for startup, exit and role reporting. init forwards the
 * activity to the SDK, registers init and exit notifiers that only log, and then starts SDK init
 * with the configured product code and key. exitApplication posts the SDK exit call to the UI
 * thread. reportGameRoleInfo turns the game's role JSON into a GameRoleInfo and reports it. It
 * keeps that object in the static ShareRoleInfo, which the payment adapter passes along with each
 * order.
 */
package com.velvabex.quickadapter;

import android.app.Activity;

import com.velvabex.gametools.GTCore;
import com.velvabex.gametools.config.GTConfig;
import com.velvabex.gametools.extra.SDKAdapter;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.uitls.Logger;
import com.velvabex.gametools.uitls.Utils;
import com.velvabex.gametools.user.GTUser;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickAdapter extends SDKAdapter {

    public QuickAdapter() {

    }

    @Override
    public void init(Activity activity){
        // The SDK's onCreate is forwarded before init is called.
        Sdk.getInstance().onCreate(activity);

        // The notifier is set before init runs, so it is already in place when init reports its
        // result.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                Logger.d("QuickAdapter","初始化成功");
            }

            @Override
            public void onFailed(String msg, String trace) {
                Logger.d("QuickAdapter","初始化失败: msg:%s trace:%s",msg,trace);
            }
        });

        Sdk.getInstance().init(activity, GTConfig.GameParamsConfig.ProductCode, GTConfig.GameParamsConfig.ProductKey);

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                Logger.d("QuickAdapter","退出游戏");
            }

            @Override
            public void onFailed(String msg, String trace) {
                Logger.d("QuickAdapter","退出游戏失败: msg:%s trace:%s",msg,trace);
            }
        });
    }

    /**
     * Calls into the SDK UI, so it must run on the UI thread. exitApplication posts it there.
     */
    private static void exitGame(Activity activity){
        QuickSDK.getInstance().isShowExitDialog();
        Sdk.getInstance().exit(activity);
    }

    /**
     * Returns true as soon as the exit is posted, before the SDK finishes. The exit result only
     * reaches the exit notifier, which logs it.
     */
    @Override
    public boolean exitApplication() {
        Activity activity = GTCore.getInstance().getGameActivity();
        activity.runOnUiThread(() -> {
            exitGame(activity);
        });
        return true;
    }

    /**
     * Shared with QuickIAPAdapter.payOrder. It is null until a report gets past the area check,
     * and each later report replaces it.
     */
    public static GameRoleInfo ShareRoleInfo;

    @Override
    public void reportGameRoleInfo(String jsonObj) {
        Activity activity = GTCore.getInstance().getGameActivity();
        try {
            JSONObject extraData = new JSONObject(jsonObj);
            // The two area fields fill each other in. For example,
            // {"gameArea":"","gameAreaId":"12"} becomes gameArea "12". A missing key throws
            // JSONException instead, which the catch at the end handles.
            if(extraData.getString("gameArea").isEmpty()){
                extraData.put("gameArea",extraData.getString("gameAreaId"));
            }
            if(extraData.getString("gameAreaId").isEmpty()){
                extraData.put("gameAreaId",extraData.getString("gameArea"));
            }
            // If both area fields are empty, the error is logged and nothing is reported.
            // ShareRoleInfo then keeps its previous value.
            if(extraData.getString("gameAreaId").isEmpty()){
                Logger.e("QuickAdapter","角色信息上报异常:%s",jsonObj);
                return;
            }

            ShareRoleInfo = new GameRoleInfo();
            ShareRoleInfo.setServerID(extraData.getString("gameAreaId"));
            ShareRoleInfo.setServerName(extraData.getString("gameArea"));
            ShareRoleInfo.setGameRoleID(extraData.getString("roleId"));
            ShareRoleInfo.setGameRoleName(extraData.getString("roleName"));

            String levelStr = extraData.getString("roleLevel");
            // A level of "-1" is reported as "1".
            if(levelStr.contentEquals("-1"))
                levelStr = "1";

            ShareRoleInfo.setGameUserLevel(levelStr);
            // This log runs before the fixed defaults below are set, so they do not appear in the
            // logged JSON.
            Logger.d("QuickAdapter","上报角色信息:%s",Utils.toJson(ShareRoleInfo));

            // These fields have no source in the game's JSON, so they get fixed values.
            ShareRoleInfo.setGameBalance("0");
            ShareRoleInfo.setVipLevel("1");
            ShareRoleInfo.setPartyName("无");
            ShareRoleInfo.setPartyId("1");
            ShareRoleInfo.setGameRoleGender("未知");//性别
            ShareRoleInfo.setGameRolePower("1");//战力
            ShareRoleInfo.setPartyRoleId("1");
            ShareRoleInfo.setPartyRoleName("无");
            ShareRoleInfo.setProfessionId("1");
            ShareRoleInfo.setProfession("无");
            ShareRoleInfo.setFriendlist("无");

            // For a new player, the create time is now, in seconds. It is stored under
            // regist_time_text so that later reports reuse it. The role is reported once with true
            // here, and again with false below.
            if(GTUser.NewPlayer){
                String roleCreateTime = String.valueOf(System.currentTimeMillis()/1000);
                ShareRoleInfo.setRoleCreateTime(roleCreateTime);
                GTStorage.setStorage("regist_time_text",roleCreateTime);
                User.getInstance().setGameRoleInfo(activity, ShareRoleInfo, true);
            }
            else{
                // An existing player reuses the stored time. If nothing is stored, the current
                // time in seconds is used.
                String roleCreateTime = GTStorage.getStorage("regist_time_text",String.valueOf(System.currentTimeMillis()/1000));
                ShareRoleInfo.setRoleCreateTime(roleCreateTime);
            }

            User.getInstance().setGameRoleInfo(activity, ShareRoleInfo, false);
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
    }
}
