/*
 * Connects the framework's payment requests to QuickSDK. The constructor registers a single pay
 * notifier that turns each SDK outcome into an IAPManager.onPayResult call. requestPay moves onto
 * the UI thread and builds an OrderInfo from the request JSON. It then starts payment with the
 * role info shared by QuickAdapter.
 */
package com.velvabex.quickadapter;

import android.app.Activity;

import com.velvabex.gametools.GTCore;
import com.velvabex.gametools.iap.IAPAdapter;
import com.velvabex.gametools.iap.IAPManager;
import com.velvabex.gametools.uitls.Logger;
import com.velvabex.gametools.uitls.UIUtils;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickIAPAdapter extends IAPAdapter {

    public QuickIAPAdapter(){
        // This is registered once per adapter instance. Success, cancel and failure all call
        // onPayResult with the same first argument, 325.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                Logger.d("QuickIAP","支付结果: sdkOrderID:%s cpOrderID:%s extrasParams:%s",sdkOrderID,cpOrderID,extrasParams);
                // A success reports true with an empty message.
                IAPManager.onPayResult(325,true,"");
            }

            @Override
            public void onCancel(String cpOrderID) {
                Logger.d("QuickIAP","支付取消: %s",cpOrderID);
                IAPManager.onPayResult(325,false,"支付已取消");
                // Cancel and failure also show the message to the player as a toast.
                UIUtils.showToast("支付已取消");
            }

            @Override
            public void onFailed(String cpOrderID, String msg, String trace) {
                Logger.d("QuickIAP","支付失败: cpOrderID:%s msg:%s trace:%s",cpOrderID,msg,trace);
                IAPManager.onPayResult(325,false,msg);
                UIUtils.showToast(msg);
            }
        });
    }

    @Override
    public void requestPay(String jsonObj) {
        Activity activity = GTCore.getInstance().getGameActivity();
        // Payment is started on the UI thread.
        activity.runOnUiThread(()->{
            payOrder(jsonObj,activity);
        });
    }

    private static void payOrder(String jsonObj,Activity activity){
        try {
            // A missing or mistyped key throws JSONException. No payment starts, and the request
            // is reported as failed with the exception's message.
            JSONObject orderData = new JSONObject(jsonObj);
            OrderInfo orderinfo = new OrderInfo();
            orderinfo.setCpOrderID(orderData.getString("cpOrderID"));
            orderinfo.setGoodsName(orderData.getString("goodsName"));
            orderinfo.setCount(orderData.getInt("count"));
            orderinfo.setAmount(orderData.getDouble("amount"));
            orderinfo.setGoodsID(orderData.getString("goodsID"));
            orderinfo.setGoodsDesc(orderData.getString("goodsdesc"));
            // The price is also taken from "amount", so amount and price are always equal.
            orderinfo.setPrice(orderData.getDouble("amount"));
            orderinfo.setExtrasParams(orderData.getString("extrasParams"));

            // ShareRoleInfo is passed as it stands. It is null if no role report has yet got past
            // the area check.
            Payment.getInstance().pay(activity, orderinfo,QuickAdapter.ShareRoleInfo);
        } catch (JSONException e) {
            e.printStackTrace(System.out);
            IAPManager.onPayResult(325,false,e.getMessage());
        }
    }
}
