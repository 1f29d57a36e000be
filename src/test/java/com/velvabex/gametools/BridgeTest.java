/*
 * Robolectric tests of the script and Unity bridge calls. They cover modal dialogs and how their
 * answer goes back, toasts, and the loading dialog, including a hide that runs ahead of its show.
 * They also cover the clipboard, device and launch info with safe-area insets, the age-rating tip,
 * role reporting to the QuickSDK user, and exit. Most tests start the app, call a JavaScriptProxy
 * or UnityProxy method, and then check the dialog by view id or the captured script text.
 */
package com.velvabex.gametools;

import static com.velvabex.gametools.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Insets;
import android.os.Looper;
import android.os.Vibrator;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.google.gson.JsonObject;
import com.quicksdk.User;
import com.velvabex.gametools.extra.SDKAdapter;
import com.velvabex.gametools.extra.SDKManager;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.storage.StorageKey;
import com.velvabex.gametools.uitls.Utils;
import com.velvabex.gametools.unity.UnityProxy;
import com.velvabex.stubs.EngineActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @Test
    public void modalAnswersAsJsonBeforeTheGameIsReadyAndPositionallyAfter() throws Exception {
        start();
        // Before gameIsReady, the answer goes back through gt.native.invokeCallback with a JSON of
        // confirm and cancel.
        JavaScriptProxy.showModal("删除存档", "确定删除？", "再想想", "删除", "cb1");
        Dialog modal = dialogWith(ResourceIds.id.title);
        assertEquals("删除存档", text(modal, ResourceIds.id.title));
        assertEquals("再想想", text(modal, ResourceIds.id.disagree));
        assertEquals("删除", text(modal, ResourceIds.id.agree));
        click(modal, ResourceIds.id.agree);
        // Confirming gives {"confirm":true,"cancel":false} as the quoted third argument.
        assertTrue(scripts.contains("gt.native.invokeCallback('cb1',true,'{\"confirm\":true,\"cancel\":false}')"));

        GTStorage.setStorage(StorageKey.PRIVACY_POLICY, true);
        // Once agreement is stored and gameIsReady has been called, answers switch to positional
        // booleans.
        JavaScriptProxy.gameIsReady();
        JavaScriptProxy.showModal("购买", "花费 60 钻石？", "取消", "购买", "cb2");
        modal = dialogWith(ResourceIds.id.title);
        assertEquals("取消", text(modal, ResourceIds.id.disagree));
        click(modal, ResourceIds.id.disagree);
        // Cancelling gives callCallback("cb2",false,true), meaning confirm false and cancel true.
        assertTrue(scripts.contains("AppProxy.PROXY.callCallback(\"cb2\",false,true)"));

        // With an empty fourth argument, the dialog shows a single button labelled with the third
        // argument and hides the disagree view.
        JavaScriptProxy.showModal("公告", "今晚维护", "知道了", "");
        modal = dialogWith(ResourceIds.id.title);
        assertEquals("知道了", text(modal, ResourceIds.id.agree));
        assertEquals(View.GONE, modal.findViewById(ResourceIds.id.disagree).getVisibility());
    }

    @Test
    public void toastAndLoading() throws Exception {
        // No main activity yet: nothing is shown, and the caller goes on.
        JavaScriptProxy.showToast("early");
        // Like the toast, this modal is dropped without an exception while there is no main
        // activity.
        JavaScriptProxy.showModal("公告", "今晚维护", "知道了", "");
        start();
        JavaScriptProxy.showToast("plain");
        waitUntil(() -> "plain".equals(ShadowToast.getTextOfLatestToast()));
        // For a JSON argument, its title field is shown instead of the raw text.
        JavaScriptProxy.showToast("{\"title\":\"from json\"}");
        waitUntil(() -> "from json".equals(ShadowToast.getTextOfLatestToast()));
        JavaScriptProxy.showLoading("加载中");
        Dialog loading = dialogWith(ResourceIds.id.title);
        assertEquals("加载中", text(loading, ResourceIds.id.title));
        JavaScriptProxy.hideLoading();
        // Hiding is asynchronous, so the test waits until the dialog is no longer showing.
        waitUntil(() -> !loading.isShowing());

        // The engine's thread hides the loading before the UI thread has built it.
        Thread engine = new Thread(() -> {
            // Both calls run on another thread, so their UI work is only queued until the main
            // looper runs below.
            JavaScriptProxy.showLoading("加载中");
            JavaScriptProxy.hideLoading();
        });
        engine.start();
        engine.join();
        shadowOf(Looper.getMainLooper()).idle();
        // A new loading dialog was built, yet it ends up not showing, so the earlier hide still
        // took effect once the dialog existed.
        assertNotSame(loading, ShadowDialog.getLatestDialog());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void clipboard() throws Exception {
        start();
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", JavaScriptProxy.getClipboardData());
        JavaScriptProxy.setClipboardData("邀请码 123");
        assertEquals("邀请码 123", JavaScriptProxy.getClipboardData());
    }

    @Test
    public void deviceAndLaunchInfo() throws Exception {
        EngineActivity activity = start();
        // Constructing the adapter is enough for its extra info to appear in the launch query, as
        // the oaid check below shows.
        new SDKAdapter() {
            public void init(android.app.Activity a) {}
            public JSONObject getExtraInfo() {
                try {
                    return new JSONObject().put("oaid", "x1");
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        JSONObject info = new JSONObject(JavaScriptProxy.getSystemInfoSync());
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, info.getInt("screenWidth"));
        // Without insets, the safe area's height is the full display height.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, info.getJSONObject("safeArea").getInt("height"));
        // A display cutout of 80 px at the top and 40 px at the bottom.
        ReflectionHelpers.setField(activity.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets",
                new WindowInsets.Builder().setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 40), null, null, null, null)).build());
        // The view root's private last-insets field now holds a cutout, which the next call reads.
        JSONObject safeArea = new JSONObject(JavaScriptProxy.getSystemInfoSync()).getJSONObject("safeArea");
        assertEquals(80, safeArea.getInt("top"));
        assertEquals(info.getInt("screenWidth"), safeArea.getInt("width"));
        // The safe height is the screen height minus both cutouts; for example, 80 + 40 = 120 px
        // are removed.
        assertEquals(info.getInt("screenHeight") - 120, safeArea.getInt("height"));
        assertEquals("QuickSDK", info.getString("distributionChannel"));
        JSONObject query = new JSONObject(JavaScriptProxy.getLaunchOptionsSync()).getJSONObject("query");
        assertEquals("velvabex-demo", query.getString("appId"));
        assertEquals("QuickSDK", query.getString("distributionChannel"));
        assertEquals("x1", query.getString("oaid"));
        // The language is taken from the default locale at call time, so CHINA gives "zh-CN".
        Locale.setDefault(Locale.CHINA);
        assertEquals("zh-CN", JavaScriptProxy.getLanguage());
        assertEquals("com.velvabex.gametools", JavaScriptProxy.getPackageName());
        JavaScriptProxy.vibrate(50);
        // The vibrator shadow records the requested duration of 50 ms.
        assertEquals(50, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void cadpaTipClosesOnlyByItsButton() throws Exception {
        start();
        JavaScriptProxy.showCADPATip();
        Dialog tip = dialogWith(ResourceIds.id.btn_close);
        assertTrue(text(tip, ResourceIds.id.content).startsWith("1）本游戏是一款玩法简单的合成类游戏"));
        // Back does not dismiss the tip, so only its close button can.
        tip.onBackPressed();
        assertTrue(tip.isShowing());
        click(tip, ResourceIds.id.btn_close);
        assertFalse(tip.isShowing());

        // UnityProxy's tip takes its text from storage under CADPA_TIP.
        GTStorage.setStorage(StorageKey.CADPA_TIP, "适龄提示：12+");
        UnityProxy.showCADPATip();
        Dialog unityTip = dialogWith(ResourceIds.id.btn_close);
        assertEquals("适龄提示：12+", text(unityTip, ResourceIds.id.content));
        click(unityTip, ResourceIds.id.btn_close);
        assertFalse(unityTip.isShowing());
    }

    @Test
    public void roleReportFillsAreasAndDropsARoleWithout() throws Exception {
        start();
        // An empty area name falls back to the area id "7" for both the server name and the id,
        // and the level "-1" is reported as "1".
        SDKManager.reportGameRoleInfo("{\"gameArea\":\"\",\"gameAreaId\":\"7\",\"roleId\":\"r1\",\"roleName\":\"勇者\",\"roleLevel\":\"-1\"}");
        JsonObject role = Utils.gson().toJsonTree(User.getInstance().getGameRoleInfo()).getAsJsonObject();
        assertEquals("7", role.get("serverName").getAsString());
        assertEquals("7", role.get("serverID").getAsString());
        assertEquals("1", role.get("gameUserLevel").getAsString());
        // A role with neither an area name nor an id is not reported, so the stored role stays r1.
        SDKManager.reportGameRoleInfo("{\"gameArea\":\"\",\"gameAreaId\":\"\",\"roleId\":\"r2\",\"roleName\":\"x\",\"roleLevel\":\"3\"}");
        assertEquals("r1", Utils.gson().toJsonTree(User.getInstance().getGameRoleInfo()).getAsJsonObject().get("gameRoleID").getAsString());
    }

    @Test
    public void exitGoesThroughQuickAndFinishesTheGame() throws Exception {
        EngineActivity activity = start();
        JavaScriptProxy.exitApplication();
        // Exiting goes through QuickSDK asynchronously, so the test waits until the activity is
        // finishing.
        waitUntil(activity::isFinishing);
    }
}
