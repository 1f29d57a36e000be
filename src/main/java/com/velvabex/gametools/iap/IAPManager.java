/*
 * Drives in-app purchases. init fetches the product list and caches it by product id, retrying
 * every three seconds until it succeeds. showPayMethodChoose looks up the requested product there
 * and opens a dialog with its name and server price. A pay button picks a registered adapter code,
 * and placeOrder posts the order, keeps the returned order as recentOrder and hands its params to
 * that adapter. Adapters report the outcome through onPayResult, which forwards it to listeners on
 * the main thread; requestPay skips the dialog and picks an adapter from the stored distribution
 * channel.
 */
package com.velvabex.gametools.iap;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velvabex.gametools.GTCore;
import com.velvabex.gametools.ResourceIds;
import com.velvabex.gametools.extra.BoolCallback;
import com.velvabex.gametools.storage.GTStorage;
import com.velvabex.gametools.storage.StorageKey;
import com.velvabex.gametools.uitls.HTTPUtils;
import com.velvabex.gametools.uitls.Logger;
import com.velvabex.gametools.uitls.UIUtils;
import com.velvabex.gametools.uitls.Utils;
import com.velvabex.gametools.user.GTUser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class IAPManager {

    /**
     * Holds adapters keyed by their PayMethod code; registering a second adapter with the same
     * code replaces the first.
     */
    private static final Map<Integer, IAPAdapter> adapterMap = new HashMap<>();
    /**
     * Mirrors the keys of adapterMap, and is the set the pay buttons check.
     */
    private static final Set<Integer> payMethods = new HashSet<>();
    /**
     * Switches only the createOrder URL; the product list always comes from the default host.
     */
    private static boolean debugServer = false;
    /**
     * Filled by queryProductInfo; when a product id repeats in the list, the last entry wins.
     */
    private static final Map<String, IAPProductInfomation> productInfos = new HashMap<>();
    /**
     * Because this is a set, a callback added twice still gets one call per result.
     */
    private static final Set<BoolCallback> payResultListeners = new HashSet<>();
    /**
     * Stays null until the first order succeeds, then holds the server's order data with price and
     * product fields added.
     */
    private static JSONObject recentOrder;

    public static void enableDebugServer() {
        debugServer = true;
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    interface PlaceOrderCallback {
        void onResult(boolean result);
    }

    public static JSONObject getRecentOrderInfo(){
        return recentOrder;

    }

    private static void onWechatPayClicked(IAPPayOptions options, Activity activity, Dialog dialog, View v) {
        // Only code 2 is used here. The dialog is closed, on the UI thread, only after an order is
        // created, and it stays open on failure so another method can be tried.
        if (payMethods.contains(2))
            placeOrder(options, 2, result -> {
                if (result) {
                    activity.runOnUiThread(() -> dialog.dismiss());
                }
            });
        else
            UIUtils.showToast("暂不支持");
    }

    private static void onAlipayClicked(IAPPayOptions options, Activity activity, Dialog dialog, View v) {
        PlaceOrderCallback callback;
        int payMethod;
        // Prefers code 10 and falls back to code 2: with only code 2 registered, this button
        // places a code 2 order.
        if (payMethods.contains(10)) {
            payMethod = 10;
            callback = result -> {
                if (result) {
                    activity.runOnUiThread(() -> dialog.dismiss());
                }
            };

        } else {
            if (payMethods.contains(2)) {
                payMethod = 2;
                callback = result -> {
                    if (result) {
                        activity.runOnUiThread(() -> dialog.dismiss());
                    }
                };

            } else {
                UIUtils.showToast("暂不支持");
                return;
            }
        }
        placeOrder(options, payMethod, callback);

    }

    private static void showPayDialog(IAPPayOptions options, IAPProductInfomation infomation, Activity activity) {
        // The server price replaces whatever the caller sent. It is shown divided by 100 with two
        // decimals, so 600 appears as ￥6.00.
        options.price = infomation.price;
        Dialog dialog = new Dialog(activity, ResourceIds.style.custom_dialog);
        dialog.setContentView(ResourceIds.layout.dialog_paymethod);
        // Because the dialog is not cancelable, it closes only through its close button or a
        // successful order.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.findViewById(ResourceIds.id.button_close).setOnClickListener(val -> dismissDialog(dialog, val));
        ((TextView) dialog.findViewById(ResourceIds.id.description)).setText(infomation.productName);
        ((TextView) dialog.findViewById(ResourceIds.id.price))
                .setText(String.format(Locale.CHINA, "￥%.2f", infomation.price / 100.0F));
        View wechatPayButton = dialog.findViewById(ResourceIds.id.button_wechat_pay);
        View alipayButton = dialog.findViewById(ResourceIds.id.button_alipay);
        wechatPayButton.setOnClickListener(v -> {
            onWechatPayClicked(options, activity, dialog, v);
        });
        alipayButton.setOnClickListener(v -> {
            onAlipayClicked(options, activity, dialog, v);
        });
    }

    private static void placeOrder(IAPPayOptions options, int payMethod, PlaceOrderCallback callback) {
        String url = "https://game.example/default/product/createOrder";
        if (debugServer) {
            url = "https://game.example:8502/default/product/createOrder";
        }
        JSONObject data;
        try {
            data = new JSONObject();
            data.put("openid", GTUser.OpenID);
            data.put("productId", options.product);
            data.put("productNum", options.amount);
            data.put("paymentMode", payMethod);
            // extra is re-parsed from its JSON text, so it must be a JSON object. Anything else
            // throws, and the method then returns with no request, no loading indicator and no
            // callback.
            if (options.extra != null)
                data.put("extra", new JSONObject(options.extra.toString()));

        } catch (JSONException e) {
            e.printStackTrace(System.out);
            return;
        }
        Logger.d("IAPManager", "下单参数: %s", Utils.toJson(data));
        // The loading indicator is hidden on every path of the listener: in onFail and in the
        // finally block of onSuccess.
        UIUtils.showLoading("生成订单...");
        HTTPUtils.httpPostWithAppid(url, data, new HTTPUtils.HttpListener() {
            @Override
            public void onFail(JSONObject object) {
                Logger.d("IAPManager", "下单失败:%s", object.toString());
                UIUtils.hideLoading();
                UIUtils.showToast("生成订单失败");
                callback.onResult(false);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // Any failure below goes to the catch, which reports false: a non-zero code, a
                    // missing orderId or params, or no adapter for payMethod.
                    if (object.getInt("code") != 0)
                        throw new Exception("code!=0");
                    JSONObject orderData = object.getJSONObject("data");
                    // throws if the order id is missing
                    orderData.getString("orderId");
                    // recentOrder is replaced before the adapter lookup, so it holds this order
                    // even when the hand-off then fails. productName is filled with the product
                    // id.
                    recentOrder = orderData;
                    recentOrder.put("price",options.price);
                    recentOrder.put("productId",options.product);
                    recentOrder.put("productName",options.product);
                    recentOrder.put("productDesc","");

                    IAPAdapter adapter = adapterMap.get(payMethod);
                    Objects.requireNonNull(adapter);
                    adapter.requestPay(orderData.getString("params"));
                    callback.onResult(true);

                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    Logger.d("IAPManager", "下单失败:%s", object.toString());
                    // The toast shows the server code. A response with code 0 that failed later,
                    // for example because no adapter was found, shows (0); one with no readable
                    // code shows (999).
                    int errorCode;
                    try {
                        errorCode = object.getInt("code");
                    } catch (JSONException e1) {
                        e.printStackTrace(System.out);
                        errorCode = 999;
                    }
                    UIUtils.showToast(String.format(Locale.CHINA, "生成订单失败(%d)", errorCode));
                    callback.onResult(false);
                } finally {
                    UIUtils.hideLoading();
                }
            }
        });
    }

    public static void onPayResult(int payMethod, boolean status, String message) {
        Activity activity = GTCore.getInstance().getMainActivityManager().getMainActivity();
        // Listeners are called on the main activity's UI thread, and each receives the status
        // value.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (status) {
                    for (BoolCallback callback: payResultListeners){
                        callback.onResult(true);
                    }

                }else {
                    for (BoolCallback callback: payResultListeners){
                        callback.onResult(false);
                    }
                }
            }
        });
    }

    public static void init() {
        queryProductInfo();
    }

    public static void queryProductInfo() {
        String url = "https://game.example/default/product/getProductList";
        JSONObject data = new JSONObject();
        HTTPUtils.httpPostWithAppid(url, data, new HTTPUtils.HttpListener() {
            @Override
            public void onFail(JSONObject object) {
                Logger.d("IAPManager", "获取商品信息失败:%s", object.toString());
                // Retries the same request after 3000 ms on the main looper, with no limit on
                // attempts.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryProductInfo();
                    }
                }, 3000);
            }

            @Override
            public void onSuccess(JSONObject object) {
                try {
                    if (object.getInt("code") != 0)
                        throw new Exception("获取商品信息失败");
                    JSONArray productList = object.getJSONArray("data");
                    // Entries are parsed one at a time with Gson. If one fails, the entries
                    // already stored stay, and the whole list is fetched again after the retry
                    // delay.
                    for (int i = 0; i < productList.length(); i++) {
                        IAPProductInfomation infomation = Utils.gson().fromJson(productList.get(i).toString(),
                                IAPProductInfomation.class);
                        productInfos.put(infomation.productId, infomation);
                    }

                } catch (Exception e) {
                    e.printStackTrace(System.out);
                    Logger.d("IAPManager", "获取商品信息失败:%s");
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryProductInfo();
                        }
                    }, 3000);
                }
            }
        });
    }

    public static void registAdapter(IAPAdapter adapter) {
        // The key comes from the adapter's own PayMethod field.
        adapterMap.put(adapter.PayMethod, adapter);
        payMethods.add(adapter.PayMethod);
    }

    public static void requestOrderAndPay(String options) {
        showPayMethodChoose(options);
    }

    public static void requestPay(String data) {
        int payMethod;
        String channel = GTStorage.getStorage(StorageKey.DISTRIBUTION_CHANNEL, "");
        // Known channel names map to fixed pay codes, and an adapter must be registered under that
        // code. Any other channel, including the empty default, works only when exactly one
        // adapter is registered, which then receives data; otherwise the request is only logged.
        switch (channel) {
            case "XiaoQi":
                payMethod = 150;
                break;
            case "ByteDanceXiaoShouBing":
                payMethod = 41;
                break;
            case "AiQu":
                payMethod = 160;
                break;
            case "YiYuanGou":
                payMethod = 170;
                break;
            default:
                if(adapterMap.size() == 1) {
                    for(IAPAdapter adapter: adapterMap.values()) {
                        adapter.requestPay(data);
                    }
                    return;
                }
                Logger.d("IAPManager", "不支持的支付方式");
                return;

        }
        adapterMap.get(payMethod).requestPay(data);
    }

    public static void listenOnPayResult(BoolCallback callback) {
        payResultListeners.add(callback);
    }

    public static void stopListenOnPayResult(BoolCallback callback) {
        payResultListeners.remove(callback);
    }

    // 展示选择支付方式ui
    public static void showPayMethodChoose(String dataString) {
        Activity activity = GTCore.getInstance().getMainActivityManager().getMainActivity();
        Logger.d("IAPManager", "下单参数: %s", dataString);
        // The options are parsed on the calling thread. If the product list has not arrived yet,
        // or lacks this id, the user gets a toast and no order is started.
        IAPPayOptions options = Utils.gson().fromJson(dataString, IAPPayOptions.class);
        IAPProductInfomation productInfomation = productInfos.get(options.product);
        if (productInfomation != null)
            activity.runOnUiThread(() -> showPayDialog(options, productInfomation, activity));
        else
            UIUtils.showToast("未查询到商品信息，稍后重试");
    }
}
