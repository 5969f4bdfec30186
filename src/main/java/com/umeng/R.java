package com.umeng;

public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int umeng_socialize_back_icon = 2131232717;
        public static final int umeng_socialize_btn_bg = 2131232718;
        public static final int umeng_socialize_copy = 2131232719;
        public static final int umeng_socialize_copyurl = 2131232720;
        public static final int umeng_socialize_delete = 2131232721;
        public static final int umeng_socialize_edit_bg = 2131232722;
        public static final int umeng_socialize_menu_default = 2131232724;
        public static final int umeng_socialize_more = 2131232725;
        public static final int umeng_socialize_share_music = 2131232728;
        public static final int umeng_socialize_share_video = 2131232729;
        public static final int umeng_socialize_share_web = 2131232730;

        private drawable() {
        }
    }

    public static final class id {
        public static final int progress_bar_parent = 2131298225;
        public static final int root = 2131298597;
        public static final int socialize_image_view = 2131298803;
        public static final int socialize_text_view = 2131298804;
        public static final int umeng_back = 2131299383;
        public static final int umeng_del = 2131299384;
        public static final int umeng_image_edge = 2131299385;
        public static final int umeng_share_btn = 2131299386;
        public static final int umeng_share_icon = 2131299387;
        public static final int umeng_socialize_follow = 2131299388;
        public static final int umeng_socialize_follow_check = 2131299389;
        public static final int umeng_socialize_share_bottom_area = 2131299390;
        public static final int umeng_socialize_share_edittext = 2131299391;
        public static final int umeng_socialize_share_titlebar = 2131299392;
        public static final int umeng_socialize_share_word_num = 2131299393;
        public static final int umeng_socialize_titlebar = 2131299394;
        public static final int umeng_title = 2131299395;
        public static final int umeng_web_title = 2131299396;
        public static final int webView = 2131299504;

        private id() {
        }
    }

    public static final class layout {
        public static final int socialize_share_menu_item = 2131494419;
        public static final int umeng_socialize_oauth_dialog = 2131494476;
        public static final int umeng_socialize_share = 2131494477;

        private layout() {
        }
    }

    public static final class string {
        public static final int app_name = 2131886232;
        public static final int umeng_socialize_sharetodouban = 2131887042;
        public static final int umeng_socialize_sharetolinkin = 2131887043;
        public static final int umeng_socialize_sharetorenren = 2131887044;
        public static final int umeng_socialize_sharetosina = 2131887045;
        public static final int umeng_socialize_sharetotencent = 2131887046;
        public static final int umeng_socialize_sharetotwitter = 2131887047;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_UMDefault = 2131952264;
        public static final int umeng_socialize_popup_dialog = 2131952768;

        private style() {
        }
    }
}
