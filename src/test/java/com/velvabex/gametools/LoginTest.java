/*
 * Robolectric tests of the login flow. They cover real-name verification with its input checks and
 * a rejected submission, a later login that skips the dialog, the minor's agreement and the
 * play-time limit, the login chooser and unknown methods, a custom adapter's message surviving
 * script escaping, and logout. Input is typed into the verification dialog and submitted. Results
 * are read from the captured NativeLoginCallback script or from a recording tracker.
 */
package com.velvabex.gametools;

import static com.velvabex.gametools.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.velvabex.gametools.analytics.GTAnalytics;
import com.velvabex.gametools.login.LoginAdapter;
import com.velvabex.gametools.login.LoginResult;
import com.velvabex.gametools.unity.UnityProxy;
import com.velvabex.stubs.EngineActivity;
import com.velvabex.stubs.GameServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * JUnit makes a new instance for each test, so this holds the zone in force before each test,
     * and restoreZone puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Fills both fields and presses submit, then runs what the click posted.
     */
    private static void submit(Dialog auth, String name, String idcard) {
        ((EditText) auth.findViewById(ResourceIds.id.name_input)).setText(name);
        ((EditText) auth.findViewById(ResourceIds.id.idcard_input)).setText(idcard);
        click(auth, ResourceIds.id.btn_summit);
    }

    @Test
    public void unverifiedUserVerifiesRealNameThenLogsInDirectly() throws Exception {
        // A zone where it is now 15:00, so the login stamp shows whether the hour is 12- or 24-hour.
        int offset = Math.floorMod(15 - LocalDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        Tracker tracker = new Tracker();
        GTAnalytics.addTracker("recorder", tracker);
        startGame();

        JavaScriptProxy.login("QuickSDK");
        Dialog auth = dialogWith(ResourceIds.id.btn_summit);
        // An empty name is refused before the id is checked.
        submit(auth, "", "110101199003071234");
        assertEquals("提示：请输入真实姓名", text(auth, ResourceIds.id.tip));
        // Seventeen digits fail the format check.
        submit(auth, "张三", "11010119900307123");
        assertEquals("提示：身份证格式错误", text(auth, ResourceIds.id.tip));
        // This id passes the local format check but verification fails, and the dialog stays open
        // with the failure tip.
        submit(auth, "张三", "110101199013451234");
        waitUntil(() -> text(auth, ResourceIds.id.tip).contains("认证失败"));
        assertTrue(auth.isShowing());
        submit(auth, "张三", "110101199003071234");
        waitUntil(() -> ranScript("NativeLoginCallback"));
        assertFalse(auth.isShowing());
        JSONObject login = scriptArgument("NativeLoginCallback");
        assertTrue(login.getBoolean("success"));
        String userId = login.getJSONObject("result").getString("userId");
        assertFalse(userId.isEmpty());
        // The prefix "setUserProperties " is 18 characters long, so substring(18) is the JSON.
        String stamp = tracker.calls.stream().filter(c -> c.startsWith("setUserProperties")).findFirst().orElseThrow();
        String lastLogin = new JSONObject(stamp.substring(18)).getString("last_login");
        // Characters 11 to 13 are the hour of the stamp. At 15:00, a 24-hour format gives 15 and a
        // 12-hour format gives 03, so >= 12 proves the 24-hour form.
        assertTrue(lastLogin, Integer.parseInt(lastLogin.substring(11, 13)) >= 12);
        // The login event is tracked with empty properties.
        assertTrue(tracker.calls.contains("track login {}"));

        // Verified now: the next login goes through without the dialog.
        scripts.clear();
        JavaScriptProxy.login("QuickSDK");
        waitUntil(() -> ranScript("NativeLoginCallback"));
        assertEquals(userId, scriptArgument("NativeLoginCallback").getJSONObject("result").getString("userId"));
        // No dialog was shown after the first one, so the verified user skipped verification.
        assertSame(auth, ShadowDialog.getLatestDialog());
    }

    @Test
    public void minorAgreesThenMeetsThePlayTimeLimit() throws Exception {
        // The server's clock says Tuesday 10:00, outside the hours minors may play.
        ZoneId zone = ZoneId.systemDefault();
        // A fixed clock makes every server time read the same instant in the app's zone, so the
        // play-time check is deterministic.
        GameServer.setClock(Clock.fixed(LocalDateTime.of(2026, 12, 15, 10, 0).atZone(zone).toInstant(), zone));
        EngineActivity activity = startGame();
        JavaScriptProxy.login("QuickSDK");
        Dialog auth = dialogWith(ResourceIds.id.btn_summit);
        // This id belongs to a minor, so the agreement dialog follows instead of a login.
        submit(auth, "李四", "110101201401011234");

        Dialog agreement = dialogWith(ResourceIds.id.title);
        assertEquals(activity.getString(ResourceIds.string.young_agreement), text(agreement, ResourceIds.id.content));
        click(agreement, ResourceIds.id.agree);
        Dialog limit = dialogWith(ResourceIds.id.title);
        // The limit notice is a second dialog, not the agreement dialog reused.
        assertNotSame(agreement, limit);
        assertTrue(text(limit, ResourceIds.id.content).contains("20时至21时"));
        click(limit, ResourceIds.id.agree);
        // After the notice is acknowledged, a fresh verification dialog appears instead of a
        // login.
        assertNotSame(auth, dialogWith(ResourceIds.id.btn_summit));
    }

    @Test
    public void defaultShowsChooserAndUnknownMethodFails() throws Exception {
        start();
        // "Default" opens the chooser, shown here by its WeChat button.
        JavaScriptProxy.login("Default");
        dialogWith(ResourceIds.id.btn_wechat);
        // An unsupported method answers at once with success false and the message.
        JavaScriptProxy.login("Facebook");
        JSONObject login = scriptArgument("NativeLoginCallback");
        assertFalse(login.getBoolean("success"));
        assertEquals("不支持的登陆方式", login.getJSONObject("result").getString("msg"));
        // Before any other adapter is registered, QuickSDK is the only available method.
        assertEquals(Arrays.asList("QuickSDK"), Arrays.asList(UnityProxy.queryAvailableLoginMethod()));
        AppDriver unity = new AppDriver();
        // Unity gets the same failure as JSON text through OnStringResult.
        UnityProxy.login("Facebook", unity);
        assertTrue(((String) unity.results.get(0)).contains("\"msg\":\"不支持的登陆方式\""));

        // A login service's message with quotes and a backslash reaches the script as it is.
        new LoginAdapter() {
            // Registered under "WeChat", this adapter fails with text holding quotes and a
            // backslash, which tests the escaping into the script and AppDriver's unescaping.
            public void init(Activity activity) {}
            public void login(Callback callback) {
                LoginResult result = new LoginResult();
                result.msg = "It's \"busy\" \\ retry";
                callback.onResult(false, result);
            }
        }.regist("WeChat");
        JavaScriptProxy.login("WeChat");
        assertEquals("It's \"busy\" \\ retry", scriptArgument("NativeLoginCallback").getJSONObject("result").getString("msg"));
    }

    @Test
    public void logoutReachesTheScript() throws Exception {
        startGame();
        JavaScriptProxy.logout();
        // Logout ends in the script's onAccountLogout call.
        waitUntil(() -> ranScript("AppProxy.onAccountLogout()"));
    }
}
