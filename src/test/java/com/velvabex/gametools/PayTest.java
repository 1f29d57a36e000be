package com.velvabex.gametools;

import static com.velvabex.gametools.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Dialog;

import com.velvabex.gametools.iap.IAPAdapter;
import com.velvabex.gametools.iap.IAPManager;
import com.velvabex.gametools.unity.UnityProxy;

import org.json.JSONObject;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

// In name order: the first test needs the Quick adapter to be the only one registered.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Test
    public void a_quickPaymentAnswersUnpaidToListenersStillOn() throws Exception {
        startGame();
        AppDriver listening = new AppDriver();
        AppDriver detached = new AppDriver();
        UnityProxy.onPayResult(listening);
        UnityProxy.onPayResult(detached);
        UnityProxy.offPayResult(detached);
        IAPManager.requestPay(new JSONObject().put("cpOrderID", "GT1").put("goodsName", "60钻石").put("count", 1)
                .put("amount", 6.0).put("goodsID", "gems_60").put("goodsdesc", "").put("extrasParams", "").toString());
        waitUntil(() -> !listening.results.isEmpty());
        assertEquals(List.of(false), listening.results);
        assertEquals(List.of(), detached.results);
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        JavaScriptProxy.sendPayResult(false, 2);
        assertTrue(scripts.contains("GA.IAP.onPayResult(false,2)"));
    }

    @Test
    public void b_unityRequestPayShowsProductAndOrdersOnTheServer() throws Exception {
        List<String> handed = new ArrayList<>();
        IAPManager.registAdapter(new IAPAdapter() {
            { PayMethod = 2; }

            public void requestPay(String params) {
                handed.add(params);
            }
        });
        startGame();
        String order = "{\"product\":\"gems_300\",\"amount\":1,\"extra\":{\"role\":\"r1\"}}";
        // The product list arrives after the start; until then the request only shows a toast.
        Dialog[] pay = new Dialog[1];
        waitUntil(() -> {
            UnityProxy.requestPay(order);
            pay[0] = ShadowDialog.getLatestDialog();
            return pay[0] != null && pay[0].isShowing() && pay[0].findViewById(ResourceIds.id.price) != null;
        });
        assertEquals("300钻石", text(pay[0], ResourceIds.id.description));
        assertEquals("￥30.00", text(pay[0], ResourceIds.id.price));

        click(pay[0], ResourceIds.id.button_wechat_pay);
        waitUntil(() -> !handed.isEmpty());
        JSONObject params = new JSONObject(handed.get(0));
        assertEquals(IAPManager.getRecentOrderInfo().getString("orderId"), params.getString("cpOrderID"));
        assertEquals("gems_300", params.getString("goodsID"));
        assertEquals(30.0, params.getDouble("amount"), 0);
        assertEquals("{\"role\":\"r1\"}", params.getString("extrasParams"));
        waitUntil(() -> !pay[0].isShowing());
    }
}
