package com.velvabex.gametools.extra;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvabex.gametools.GTCore;
import com.velvabex.gametools.ResourceIds;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.storage.StorageKey;
import com.velvabex.gametools.uitls.HTTPUtils;
import com.velvabex.gametools.uitls.Logger;
import com.velvabex.gametools.uitls.UIUtils;
import com.velvabex.gametools.uitls.Utils;
import com.velvabex.gametools.user.GTUser;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gates game entry on real-name verification and keeps players under 18 within the allowed play
 * hour. checkPlayerID is the entry point: the listed channels and SDKs that need no check pass at
 * once; otherwise the server's stored verification for GTUser.UserID is fetched. A non-zero code
 * opens the verification dialog, which submits through postRealNameAuth. Both server paths store
 * the age, the server-minus-device clock offset and canPlay, then call enforceMinorLimit.
 */
public class AntiAddiction {
    /*
     * 防沉迷
     */
    public interface Callback {
        void onResult(boolean result);
    }

    /**
     * Codes passed in: 0 verified, -2 for server code 1, -3 for server code 11, and -1 for any
     * other code, a parse error or a failed request. The dialog separates only 0 from the rest.
     */
    private interface RealNameAuthCallback {
        void onResult(int result);
    }

    private static void postRealNameAuth(String realName, String idCard, RealNameAuthCallback callback) {
        JSONObject params = new JSONObject();
        try {
            params.put("userId", GTUser.UserID);
            params.put("name", realName);
            params.put("idcard", idCard);
            params.put("age", -1);
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
        HTTPUtils.httpPostWithAppid("https://gameserver.example/default/user/auth", params, new HTTPUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject res) {
                Logger.d("PlayerCheck", res.toString());
                try {
                    int code = res.getInt("code");
                    if (code == 0) {
                        JSONObject data = res.getJSONObject("data");

                        AntiAddiction.age = data.getInt("age");
                        //服务器当前时间
                        AntiAddiction.timeOffset = data.getLong("timestamp") - System.currentTimeMillis();
                        AntiAddiction.canPlay = data.getBoolean("canPlay");

                        // Reported before the age check, so the dialog closes and onSuccess runs
                        // first. For a minor, the timer starts only after the agreement modal is
                        // acknowledged.
                        callback.onResult(0);
                        if (AntiAddiction.age < 18) {
                            UIUtils.showModal("防止沉迷限制提示", GTCore.getInstance().getMainActivityManager().getMainActivity().getString(ResourceIds.string.young_agreement), "我同意防沉迷限制进入游戏", "", result -> {
                                enforceMinorLimit();
                            });
                        } else {
                            UIUtils.showToast("认证成功！", 1500);
                            enforceMinorLimit();
                        }
                    } else if (code == 1) {
                        callback.onResult(-2);
                    } else if (code == 11) {
                        callback.onResult(-3);
                    } else {
                        callback.onResult(-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace(System.out);
                    callback.onResult(-1);
                }
            }

            @Override
            public void onFail(JSONObject res) {
                callback.onResult(-1);
            }
        });
    }

    /**
     * Set only from a successful server response. Both server paths assign all three fields before
     * enforceMinorLimit reads them.
     */
    private static int age = 0;
    //服务器与客户端时间戳差
    private static long timeOffset = 0;

    private static boolean canPlay;

    /**
     * The dialog cannot be cancelled, so only a successful verification closes it. The name must
     * be non-empty and the ID exactly 18 characters before any request is sent; otherwise a tip is
     * shown instead.
     */
    private static void showAuthDialog(Activity activity, VoidCallback onSuccess) {
        Dialog dialog = new Dialog(activity, ResourceIds.style.custom_dialog);
        dialog.setContentView(ResourceIds.layout.dialog_anti_addiction);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        TextView tip = dialog.findViewById(ResourceIds.id.tip);
        Button submitButton = dialog.findViewById(ResourceIds.id.btn_summit);
        EditText nameEditText = dialog.findViewById(ResourceIds.id.name_input);
        EditText idCardEditText = dialog.findViewById(ResourceIds.id.idcard_input);
        nameEditText.setOnTouchListener((View view, MotionEvent motionEvent) -> {
            tip.setVisibility(View.INVISIBLE);
            // Returning false lets the field still handle the touch normally, for focus and cursor
            // placement.
            return false;
        });
        idCardEditText.setOnTouchListener((View view, MotionEvent motionEvent) -> {
            tip.setVisibility(View.INVISIBLE);
            return false;
        });
        nameEditText.selectAll();
        nameEditText.requestFocus();
        submitButton.setOnClickListener((View view) -> {
            String realName = nameEditText.getText().toString();
            String idCard = idCardEditText.getText().toString();
            if (!realName.isEmpty()) {
                // Only the length is checked here; the content is left to the server.
                if (idCard.length() == 18) {
                    postRealNameAuth(realName, idCard, (code -> {
                        if (code == 0) {
                            onSuccess.onResult();
                            dialog.dismiss();
                        } else {
                            tip.setText("提示：认证失败。请如实填写认证信息。");
                            tip.setVisibility(View.VISIBLE);
                        }
                    }));
                } else {
                    tip.setText("提示：身份证格式错误");
                    tip.setVisibility(View.VISIBLE);
                }
            } else {
                tip.setText("提示：请输入真实姓名");
                tip.setVisibility(View.VISIBLE);
            }
        });
    }

    private static void enforceMinorLimit() {
        if (age < 18) {
            startPlayTimeCheck();
        }
    }

    private static void startPlayTimeCheck() {
        // Each call creates its own timer, firing first at delay 0 and then every 10 seconds. The
        // timer is cancelled only when the restriction modal appears, so a player outside the
        // allowed hour sees the modal on the first run.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                Date date = new Date(System.currentTimeMillis() + timeOffset);
                calendar.setTime(date);
                // The calendar applies the device's time zone to the adjusted instant. For
                // example, 20:35 with canPlay true keeps playing, while 21:00 gives hour 21 and
                // shows the modal.
                if (calendar.get(Calendar.HOUR_OF_DAY) != 20 || !canPlay) {
                    timer.cancel();
                    UIUtils.showModal("提示", "根据国家新闻出版署《关于防止未成年人沉迷网络游戏的通知》《关于进一步严格管理切实防止未成年人沉迷网络游戏的通知》的相关要求，网络游戏未成年用户仅可在周五、周六、周日及法定节假日每日20时至21时登录游戏，您现在无法登录游戏。", "退出游戏", "重新认证", passed -> {
                        if (passed) {
                            // nothing further to do once re-authenticated
                            showAuthDialogOnMainActivity(() -> {});
                        } else {
                            Utils.exitApplication();
                        }
                    });
                }
            }
        }, 0, 10000);
    }

    private static void showAuthDialogOnMainActivity(final VoidCallback onSuccess) {
        // The dialog is built on the main activity's UI thread. This needs MainActivityManager to
        // have recorded a main activity.
        Activity gameActivity = GTCore.getInstance().getMainActivityManager().getMainActivity();
        gameActivity.runOnUiThread(() -> showAuthDialog(gameActivity, onSuccess));
    }

    public static void checkPlayerID(VoidCallback onSuccess) {
        String channel = GTStorage.getStorage(StorageKey.DISTRIBUTION_CHANNEL, "");
        // These channels skip verification entirely, before the SDK check or any request. A
        // missing channel defaults to "", which matches none of them.
        switch (channel) {
            case "XiaoQi":
            case "ZhangWan":
            case "YiYuanGou":
            case "ChuDian":
            case "AiQu":
            case "ZhiQu":
            case "ByteDanceXiaoShouBing":
                onSuccess.onResult();
                return;
        }

        //不需要防沉迷直接通过
        if (!SDKManager.needCheckAntiAddiction()) {
            onSuccess.onResult();
            return;
        }

        // A JSONException here is only printed, and the request is still sent.
        JSONObject params = new JSONObject();
        try {
            params.put("userId", GTUser.UserID);
        } catch (JSONException e) {
            e.printStackTrace(System.out);
        }
        HTTPUtils.httpPostWithAppid("https://gameserver.example/default/user/getUserAuth", params, new HTTPUtils.HttpListener() {
            @Override
            public void onSuccess(JSONObject res) {
                Logger.d("AntiAddiction", res.toString());
                try {
                    int code = res.getInt("code");
                    if (code == 0) {
                        JSONObject data = res.getJSONObject("data");

                        AntiAddiction.age = data.getInt("age");
                        //服务器当前时间
                        AntiAddiction.timeOffset = data.getLong("timestamp") - System.currentTimeMillis();
                        AntiAddiction.canPlay = data.getBoolean("canPlay");

                        enforceMinorLimit();
                        onSuccess.onResult();
                    } else {
                        // Any non-zero code opens the verification dialog, and onSuccess then runs
                        // only after a successful submission.
                        showAuthDialogOnMainActivity(onSuccess);
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    // The retry runs checkPlayerID from the top, including the channel and SDK
                    // checks, on the main looper after 1000 ms. It repeats until a response
                    // parses.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkPlayerID(onSuccess);
                        }
                    }, 1000);
                }
            }

            @Override
            public void onFail(JSONObject res) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkPlayerID(onSuccess);
                    }
                }, 1000);
            }
        });
    }
}
