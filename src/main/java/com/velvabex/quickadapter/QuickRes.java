/*
 * Holds integer resource IDs for the QuickSDK loading view, grouped by resource type in nested
 * classes: ten drawables, one view id, one layout and one style.
 */
package com.velvabex.quickadapter;

public final class QuickRes {
    /**
     * These fields are not final, so code can overwrite them at runtime, and every reader then
     * sees the new value.
     */
    public static final class drawable {
        public static int qk_game_load01 = 2131165292;

        public static int qk_game_load02 = 2131165293;

        public static int qk_game_load03 = 2131165294;

        public static int qk_game_load04 = 2131165295;

        public static int qk_game_load05 = 2131165296;

        public static int qk_game_load06 = 2131165297;

        public static int qk_game_load07 = 2131165298;

        public static int qk_game_load08 = 2131165299;

        public static int qk_game_loadbg = 2131165300;

        public static int qk_game_loading = 2131165301;
    }

    public static final class id {
        public static int qk_img_loading = 2131230845;
    }

    public static final class layout {
        public static int qk_game_view_loading = 2131427370;
    }

    public static final class style {
        public static int qk_game_style_loading = 2131624291;
    }
}
