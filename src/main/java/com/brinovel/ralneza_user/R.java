package com.brinovel.ralneza_user;

public final class R {
    public static final class anim {
        public static final int ralneza_user_in_from_down=0x7f040009;
        public static final int ralneza_user_out_from_down=0x7f04000a;
        public static final int ralneza_user_out_to_up=0x7f04000b;
    }
    public static final class drawable {
        public static final int areyousure=0x7f02002c;
        public static final int bg_bubble=0x7f020040;
        public static final int btn_back_focus=0x7f020055;
        public static final int btn_back_normal=0x7f020056;
        public static final int btn_back_select=0x7f020058;
        public static final int btn_cancel_focus=0x7f02005a;
        public static final int btn_cancel_normal=0x7f02005b;
        public static final int btn_clouse_recommend=0x7f020061;
        public static final int btn_exit_selector=0x7f020067;
        public static final int logo=0x7f020141;
        public static final int ralneza_ad_titile_bg=0x7f0201a9;
        public static final int ralneza_ad_titile_closed_normal=0x7f0201aa;
        public static final int ralneza_ad_titile_closed_pressed=0x7f0201ab;
        public static final int ralneza_moreapp_btn_close=0x7f0201ac;
        public static final int ralneza_moreapp_btn_close_normal=0x7f0201ad;
        public static final int ralneza_moreapp_btn_close_pressed=0x7f0201ae;
        public static final int ralneza_moreapp_logo=0x7f0201af;
    }
    public static final class id {
        public static final int btn_cancel=0x7f080087;
        public static final int btn_ok=0x7f080088;
        public static final int closed_btn=0x7f08010a;
        public static final int exit_parent=0x7f080085;
        public static final int img_tip=0x7f080086;
        public static final int progressBar=0x7f08010c;
        public static final int rec_title_ad=0x7f080089;
        public static final int web=0x7f08010b;
        public static final int webView=0x7f080109;
    }
    public static final class layout {
        public static final int custom_exit_dialog3=0x7f030016;
        public static final int tinamn_user=0x7f03004d;
        public static final int ralneza_moreapp=0x7f03004e;
        public static final int ralneza_moreapp_ad=0x7f03004f;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
    public static final class style {
        public static final int activity_animation=0x7f070001;
        public static final int default_animation=0x7f070000;
        public static final int recordname_dialog=0x7f070002;
    }
}
