/*
 * Holds Android resource identifiers as plain ints, grouped by resource type into nested classes
 * named after the types. Native UI code reads them; JavaScriptProxy builds its tip dialog from
 * style.custom_dialog, layout.dialog_cadpa, id.content and id.btn_close.
 */
package com.velvabex.gametools;

public final class ResourceIds {

    /**
     * The nested classes use lowercase names matching the resource type names.
     */
    public static final class drawable {
        public static int banner = 2131165263;
        public static int btn_scan_login = 2131165272;
        public static int btn_wechat_login = 2131165273;
        public static int ic_alipay = 2131165274;
        public static int ic_wechat_pay = 2131165278;
        public static int ic_popup_close = 2131165275;
        public static int ic_scan = 2131165276;
        public static int ic_wechat = 2131165277;
        public static int pay_round_background = 2131165291;
        public static int round_background = 2131165302;
        public static int round_button = 2131165303;
        public static int spacer_middle = 2131165304;
        public static int stroke_button = 2131165305;
    }

    /**
     * Values here are passed to findViewById, so an id not present in the inflated layout gives
     * null there.
     */
    public static final class id {
        public static int agree = 2131230779;
        public static int btn_close = 2131230786;
        public static int btn_scan_qrcode = 2131230787;
        public static int btn_summit = 2131230788;
        public static int btn_wechat = 2131230789;
        public static int button_close = 2131230792;
        public static int button_wechat_pay = 2131230793;
        public static int button_alipay = 2131230791;
        public static int content = 2131230799;
        public static int description = 2131230805;
        public static int disagree = 2131230808;
        public static int idcard_input = 2131230820;
        public static int name_input = 2131230832;
        public static int price = 2131230842;
        public static int tip = 2131230895;
        public static int title = 2131230896;
    }

    /**
     * Layout values are passed to Dialog.setContentView; each must name a layout packaged with the
     * app.
     */
    public static final class layout {
        public static int dialog_anti_addiction = 2131427357;
        public static int dialog_cadpa = 2131427358;
        public static int dialog_loading = 2131427359;
        public static int dialog_login_method_list = 2131427360;
        public static int dialog_paymethod = 2131427361;
        public static int dialog_privacy = 2131427362;
        public static int dialog_show_modal = 2131427363;
    }

    public static final class string {
        public static int young_agreement = 2131558436;
    }

    /**
     * Passed as the theme argument of the Dialog constructor.
     */
    public static final class style {
        public static int custom_dialog = 2131624290;
    }

}
