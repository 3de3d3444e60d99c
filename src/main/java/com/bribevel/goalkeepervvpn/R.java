package com.bribevel.goalkeepervvpn;

public final class R {

    public static final class anim {
        private anim() {}

        public static final int anim_chu = 0x7f04000c;
        public static final int anim_jin = 0x7f04000d;
        public static final int anim_rotate = 0x7f04000e;
        public static final int anim_rotate2 = 0x7f04000f;
        public static final int animo_no = 0x7f040010;
        public static final int slide_in_right = 0x7f040025;
    }

    public static final class attr {
        private attr() {}

        public static final int circleColor1 = 0x7f0100c2;
        public static final int circleColor2 = 0x7f0100c3;
        public static final int circleColor3 = 0x7f0100c4;
        public static final int circleNumber = 0x7f0100c6;
        public static final int circleRoundWidth = 0x7f0100c8;
        public static final int circleTextColor = 0x7f0100c9;
        public static final int circleTextSize = 0x7f0100ca;
        public static final int circleWidth = 0x7f0100cb;
        public static final int civ_border_color = 0x7f0100d2;
        public static final int civ_border_overlay = 0x7f0100d3;
        public static final int civ_border_width = 0x7f0100d4;
        public static final int civ_circle_background_color = 0x7f0100d5;
        public static final int dw_base_line = 0x7f010188;
        public static final int dw_bg_color = 0x7f010189;
        public static final int dw_circle = 0x7f01018a;
        public static final int dw_speed = 0x7f01018b;
        public static final int dw_wave_alpha = 0x7f01018c;
        public static final int dw_wave_color = 0x7f01018d;
        public static final int dw_wave_level = 0x7f01018e;
        public static final int reflectionColor = 0x7f01039a;
        public static final int roundColor = 0x7f0103a3;
        public static final int rv_alpha = 0x7f0103a5;
        public static final int rv_centered = 0x7f0103a6;
        public static final int rv_color = 0x7f0103a7;
        public static final int rv_framerate = 0x7f0103a8;
        public static final int rv_rippleDuration = 0x7f0103a9;
        public static final int rv_ripplePadding = 0x7f0103aa;
        public static final int rv_type = 0x7f0103ab;
        public static final int rv_zoom = 0x7f0103ac;
        public static final int rv_zoomDuration = 0x7f0103ad;
        public static final int rv_zoomScale = 0x7f0103ae;
    }

    public static final class color {
        private color() {}

        public static final int black = 0x7f06002a;
        public static final int cebaian = 0x7f06003b;
        public static final int color_radiobutton = 0x7f06003d;
        public static final int crpv_c0 = 0x7f06005a;
        public static final int crpv_c1 = 0x7f06005b;
        public static final int crpv_c2 = 0x7f06005c;
        public static final int crpv_c3 = 0x7f06005d;
        public static final int crpv_c4 = 0x7f06005e;
        public static final int crpv_c5 = 0x7f06005f;
        public static final int gnt_ad_green = 0x7f060091;
        public static final int gnt_black = 0x7f060092;
        public static final int gnt_blue = 0x7f060093;
        public static final int gnt_gray = 0x7f060094;
        public static final int gnt_green = 0x7f060095;
        public static final int gnt_huanse = 0x7f060096;
        public static final int gnt_outline = 0x7f060097;
        public static final int gnt_red = 0x7f060098;
        public static final int gnt_test_background_color = 0x7f060099;
        public static final int gnt_test_background_color_2 = 0x7f06009a;
        public static final int gnt_white = 0x7f06009b;
        public static final int purple_200 = 0x7f06027d;
        public static final int purple_500 = 0x7f06027e;
        public static final int purple_700 = 0x7f06027f;
        public static final int teal_200 = 0x7f060290;
        public static final int teal_700 = 0x7f060291;
        public static final int touming = 0x7f060297;
        public static final int type_no = 0x7f060298;
        public static final int white = 0x7f060299;
        public static final int yuan = 0x7f06029a;
    }

    public static final class dimen {
        private dimen() {}

        public static final int gnt_ad_indicator_bar_height = 0x7f0700b0;
        public static final int gnt_ad_indicator_bottom_margin = 0x7f0700b1;
        public static final int gnt_ad_indicator_height = 0x7f0700b2;
        public static final int gnt_ad_indicator_text_size = 0x7f0700b3;
        public static final int gnt_ad_indicator_top_margin = 0x7f0700b4;
        public static final int gnt_ad_indicator_width = 0x7f0700b5;
        public static final int gnt_default_margin = 0x7f0700b6;
        public static final int gnt_media_view_weight = 0x7f0700b7;
        public static final int gnt_medium_cta_button_height = 0x7f0700b8;
        public static final int gnt_medium_template_bottom_weight = 0x7f0700b9;
        public static final int gnt_medium_template_top_weight = 0x7f0700ba;
        public static final int gnt_no_margin = 0x7f0700bb;
        public static final int gnt_no_size = 0x7f0700bc;
        public static final int gnt_small_cta_button_height = 0x7f0700bd;
        public static final int gnt_text_row_weight = 0x7f0700be;
        public static final int gnt_text_size_large = 0x7f0700bf;
        public static final int gnt_text_size_small = 0x7f0700c0;
    }

    public static final class drawable {
        private drawable() {}

        public static final int apps_edit = 0x7f080058;
        public static final int apps_shape = 0x7f080059;
        public static final int btn_ok = 0x7f080062;
        public static final int btn_subit = 0x7f080067;
        public static final int but_fast = 0x7f080068;
        public static final int but_shape = 0x7f080069;
        public static final int cebian_shape = 0x7f08006a;
        public static final int conn_aaa = 0x7f080095;
        public static final int drawer_dian_shape = 0x7f08009b;
        public static final int drawer_sape = 0x7f08009c;
        public static final int faq_num = 0x7f08009d;
        public static final int faq_sape = 0x7f08009e;
        public static final int faq_shape = 0x7f08009f;
        public static final int genxin_sape = 0x7f0800a0;
        public static final int gnt_outline_shape = 0x7f0800a2;
        public static final int gnt_rounded_corners_shape = 0x7f0800a3;
        public static final int home_rb_a = 0x7f0800a6;
        public static final int home_rb_tcp = 0x7f0800a7;
        public static final int home_rb_udp = 0x7f0800a8;
        public static final int ic_anniu = 0x7f0800a9;
        public static final int ic_anniu_nor = 0x7f0800aa;
        public static final int ic_app_search = 0x7f0800ab;
        public static final int ic_app_sel = 0x7f0800ac;
        public static final int ic_australia = 0x7f0800ad;
        public static final int ic_auto_nor = 0x7f0800ae;
        public static final int ic_auto_sel = 0x7f0800af;
        public static final int ic_back = 0x7f0800b0;
        public static final int ic_baxi = 0x7f0800b1;
        public static final int ic_brazil = 0x7f0800b2;
        public static final int ic_canada = 0x7f0800b3;
        public static final int ic_canada_round = 0x7f0800b4;
        public static final int ic_close = 0x7f0800b6;
        public static final int ic_deguo = 0x7f0800b7;
        public static final int ic_dingwei = 0x7f0800b8;
        public static final int ic_fast_nor = 0x7f0800b9;
        public static final int ic_fast_sel = 0x7f0800ba;
        public static final int ic_feiji_nor = 0x7f0800bb;
        public static final int ic_feiji_sel = 0x7f0800bc;
        public static final int ic_finish = 0x7f0800bd;
        public static final int ic_flag_finland = 0x7f0800be;
        public static final int ic_flag_luxemburg = 0x7f0800bf;
        public static final int ic_flag_poland = 0x7f0800c0;
        public static final int ic_flag_thailand = 0x7f0800c1;
        public static final int ic_flag_vietnam = 0x7f0800c2;
        public static final int ic_france = 0x7f0800c3;
        public static final int ic_france_round = 0x7f0800c4;
        public static final int ic_germany = 0x7f0800c5;
        public static final int ic_guoqi_aus = 0x7f0800c6;
        public static final int ic_guoqi_usa = 0x7f0800c7;
        public static final int ic_helan_round = 0x7f0800c8;
        public static final int ic_hongkong = 0x7f0800c9;
        public static final int ic_hongkong_round = 0x7f0800ca;
        public static final int ic_icon = 0x7f0800cb;
        public static final int ic_india = 0x7f0800cc;
        public static final int ic_italy = 0x7f0800cd;
        public static final int ic_italy_round = 0x7f0800ce;
        public static final int ic_japan = 0x7f0800cf;
        public static final int ic_japan_round = 0x7f0800d0;
        public static final int ic_jiantou = 0x7f0800d1;
        public static final int ic_jiantou_sel = 0x7f0800d2;
        public static final int ic_jiedian = 0x7f0800d3;
        public static final int ic_jinggao = 0x7f0800d4;
        public static final int ic_kaiguan = 0x7f0800d5;
        public static final int ic_korea = 0x7f0800d7;
        public static final int ic_korea_round = 0x7f0800d8;
        public static final int ic_lao = 0x7f0800d9;
        public static final int ic_launcher = 0x7f0800da;
        public static final int ic_launcher_background = 0x7f0800db;
        public static final int ic_like_sel = 0x7f0800dc;
        public static final int ic_member_nor = 0x7f0800e0;
        public static final int ic_more = 0x7f0800e7;
        public static final int ic_netherlands = 0x7f0800ec;
        public static final int ic_nodelist_jiantou = 0x7f0800ed;
        public static final int ic_notnetwork = 0x7f0800ef;
        public static final int ic_question = 0x7f0800f0;
        public static final int ic_russia = 0x7f0800f2;
        public static final int ic_russia_round = 0x7f0800f3;
        public static final int ic_safe_nor = 0x7f0800f4;
        public static final int ic_safe_sel = 0x7f0800f5;
        public static final int ic_setting = 0x7f0800f6;
        public static final int ic_setting_sel = 0x7f0800f7;
        public static final int ic_share = 0x7f0800f8;
        public static final int ic_shuaxin = 0x7f0800f9;
        public static final int ic_singapore = 0x7f0800fa;
        public static final int ic_spain = 0x7f0800fb;
        public static final int ic_suo_sel = 0x7f080100;
        public static final int ic_sweden = 0x7f080101;
        public static final int ic_sweden_round = 0x7f080102;
        public static final int ic_switzerland = 0x7f080103;
        public static final int ic_switzerland_round = 0x7f080104;
        public static final int ic_taiguo_round = 0x7f080105;
        public static final int ic_tongzhi = 0x7f080106;
        public static final int ic_tongzhi_nor = 0x7f080107;
        public static final int ic_uk = 0x7f080108;
        public static final int ic_uk_round = 0x7f080109;
        public static final int ic_usa = 0x7f08010a;
        public static final int ic_vpn_nor = 0x7f08010b;
        public static final int ic_vpn_sel = 0x7f08010c;
        public static final int ic_wangluo = 0x7f08010d;
        public static final int ic_xibanya_round = 0x7f08010e;
        public static final int ic_xin_sel = 0x7f08010f;
        public static final int ic_xinjiapo_round = 0x7f080110;
        public static final int ic_xuanzhong = 0x7f080111;
        public static final int ic_xuanzhong_nor = 0x7f080112;
        public static final int ic_yindu_round = 0x7f080113;
        public static final int ic_yiqiandao = 0x7f080114;
        public static final int ic_yuenna_round = 0x7f080115;
        public static final int ic_zuiyou_nor = 0x7f080116;
        public static final int ic_zuiyou_sel = 0x7f080117;
        public static final int img_404 = 0x7f080118;
        public static final int img_auto = 0x7f080119;
        public static final int img_banyuan = 0x7f08011a;
        public static final int img_beijing_home = 0x7f08011b;
        public static final int img_bg_disconnect = 0x7f08011c;
        public static final int img_biankuang = 0x7f08011d;
        public static final int img_bolang1 = 0x7f08011e;
        public static final int img_bolang2 = 0x7f08011f;
        public static final int img_btn_sel = 0x7f080120;
        public static final int img_connect = 0x7f080121;
        public static final int img_data = 0x7f080122;
        public static final int img_disconnect = 0x7f080123;
        public static final int img_faq = 0x7f080124;
        public static final int img_guang = 0x7f080125;
        public static final int img_home = 0x7f080126;
        public static final int img_huanying = 0x7f080127;
        public static final int img_jiaobiao = 0x7f080128;
        public static final int img_quexing = 0x7f080129;
        public static final int img_tanchuang = 0x7f08012a;
        public static final int img_tanchuang1 = 0x7f08012b;
        public static final int img_tanchuang2 = 0x7f08012c;
        public static final int img_waihuan = 0x7f08012d;
        public static final int img_welcome = 0x7f08012e;
        public static final int img_yuan = 0x7f08012f;
        public static final int img_yuan1 = 0x7f080130;
        public static final int img_yuan2 = 0x7f080131;
        public static final int img_yuan3 = 0x7f080132;
        public static final int img_yuan_nor = 0x7f080133;
        public static final int item_shape = 0x7f080134;
        public static final int loading = 0x7f080135;
        public static final int loading_sape = 0x7f080136;
        public static final int menu_selector = 0x7f080149;
        public static final int nation_shape = 0x7f08015f;
        public static final int new_bg = 0x7f080161;
        public static final int new_type_bg_0 = 0x7f080162;
        public static final int new_type_bg_1 = 0x7f080163;
        public static final int setting_is = 0x7f080170;
        public static final int shape_gradient = 0x7f080171;
        public static final int shape_jiedian = 0x7f080172;
        public static final int start_btn_bg = 0x7f080173;
        public static final int stop_sape = 0x7f080174;
        public static final int update_bg = 0x7f080179;
        public static final int xuanzhe = 0x7f08017b;
        public static final int xuanzhe_no = 0x7f08017c;
        public static final int yijian_btn = 0x7f08017d;
        public static final int yijian_shape = 0x7f08017e;
    }

    public static final class id {
        private id() {}

        public static final int ad_advertiser = 0x7f09004c;
        public static final int ad_app_icon = 0x7f09004d;
        public static final int ad_body = 0x7f09004e;
        public static final int ad_call_to_action = 0x7f09004f;
        public static final int ad_headline = 0x7f090050;
        public static final int ad_media = 0x7f090051;
        public static final int ad_notification_view = 0x7f090052;
        public static final int ad_notification_view2 = 0x7f090053;
        public static final int ad_price = 0x7f090054;
        public static final int ad_stars = 0x7f090055;
        public static final int ad_store = 0x7f090056;
        public static final int apps_allimg = 0x7f090063;
        public static final int apps_item_img = 0x7f090064;
        public static final int apps_item_is = 0x7f090065;
        public static final int apps_item_name = 0x7f090066;
        public static final int apps_rec = 0x7f090067;
        public static final int apps_search_edi = 0x7f090068;
        public static final int apps_search_img = 0x7f090069;
        public static final int apps_tv = 0x7f09006a;
        public static final int avi = 0x7f090075;
        public static final int back = 0x7f090076;
        public static final int background = 0x7f090077;
        public static final int background1 = 0x7f090078;
        public static final int background2 = 0x7f090079;
        public static final int bar = 0x7f09007a;
        public static final int bar_subtitle = 0x7f09007b;
        public static final int bar_title = 0x7f09007c;
        public static final int body2 = 0x7f090084;
        public static final int body_lin = 0x7f090085;
        public static final int btn_1 = 0x7f090094;
        public static final int btn_2 = 0x7f090095;
        public static final int btn_view1 = 0x7f090096;
        public static final int btn_view2 = 0x7f090097;
        public static final int btn_view3 = 0x7f090098;
        public static final int but3 = 0x7f09009a;
        public static final int but4 = 0x7f09009b;
        public static final int but5 = 0x7f09009c;
        public static final int but6 = 0x7f09009d;
        public static final int but7 = 0x7f09009e;
        public static final int but8 = 0x7f09009f;
        public static final int close = 0x7f0900bd;
        public static final int content = 0x7f0900cf;
        public static final int content2 = 0x7f0900d0;
        public static final int coordinate_bar_title = 0x7f0900d4;
        public static final int coordinate_download = 0x7f0900d5;
        public static final int coordinate_duration = 0x7f0900d6;
        public static final int coordinate_fanghui = 0x7f0900d7;
        public static final int coordinate_img = 0x7f0900d8;
        public static final int coordinate_name = 0x7f0900d9;
        public static final int coordinate_states = 0x7f0900da;
        public static final int coordinate_upload = 0x7f0900db;
        public static final int cta = 0x7f0900df;
        public static final int cta2 = 0x7f0900e0;
        public static final int cta_test1 = 0x7f0900e1;
        public static final int cta_test2 = 0x7f0900e2;
        public static final int cta_test3 = 0x7f0900e3;
        public static final int ding_body = 0x7f0900f7;
        public static final int ding_cta = 0x7f0900f8;
        public static final int ding_icon = 0x7f0900f9;
        public static final int ding_media_view = 0x7f0900fa;
        public static final int ding_primary = 0x7f0900fb;
        public static final int ding_rating_bar = 0x7f0900fc;
        public static final int dinwei_body = 0x7f0900fd;
        public static final int dinwei_contentLin_view = 0x7f0900fe;
        public static final int dinwei_loading = 0x7f0900ff;
        public static final int dinwei_rel = 0x7f090100;
        public static final int dinwei_test = 0x7f090101;
        public static final int dinwei_test_body = 0x7f090102;
        public static final int doubleRipple = 0x7f09010a;
        public static final int drawer_icon = 0x7f090115;
        public static final int drawer_like = 0x7f090116;
        public static final int drawer_name = 0x7f090117;
        public static final int drawer_privacy = 0x7f090118;
        public static final int drawer_qa = 0x7f090119;
        public static final int drawer_setting = 0x7f09011a;
        public static final int drawer_suggest = 0x7f09011b;
        public static final int drawerlayout = 0x7f09011c;
        public static final int et_input = 0x7f090129;
        public static final int expand_list_id = 0x7f09012c;
        public static final int fd_like = 0x7f09012f;
        public static final int fd_member = 0x7f090130;
        public static final int fd_privacy = 0x7f090131;
        public static final int fd_setting = 0x7f090132;
        public static final int fd_suggest = 0x7f090133;
        public static final int fuji = 0x7f09013f;
        public static final int headline = 0x7f09014d;
        public static final int headline2 = 0x7f09014e;
        public static final int home_body = 0x7f090152;
        public static final int home_connect = 0x7f090153;
        public static final int home_cta = 0x7f090154;
        public static final int home_drawer = 0x7f090155;
        public static final int home_img = 0x7f090156;
        public static final int home_ljz = 0x7f090157;
        public static final int home_ljz_img = 0x7f090158;
        public static final int home_ljz_tv = 0x7f090159;
        public static final int home_location = 0x7f09015a;
        public static final int home_media = 0x7f09015b;
        public static final int home_name = 0x7f09015c;
        public static final int home_nation = 0x7f09015d;
        public static final int home_no = 0x7f09015e;
        public static final int home_no_img = 0x7f09015f;
        public static final int home_ok = 0x7f090160;
        public static final int home_ok_img = 0x7f090161;
        public static final int home_primary = 0x7f090162;
        public static final int home_question = 0x7f090163;
        public static final int home_rating_bar = 0x7f090164;
        public static final int home_rb_a = 0x7f090165;
        public static final int home_rb_tcp = 0x7f090166;
        public static final int home_rb_udp = 0x7f090167;
        public static final int home_rel = 0x7f090168;
        public static final int home_rel_test = 0x7f090169;
        public static final int home_rg = 0x7f09016a;
        public static final int home_share = 0x7f09016b;
        public static final int home_tv = 0x7f09016c;
        public static final int icon = 0x7f09016f;
        public static final int icon2 = 0x7f090170;
        public static final int icon3 = 0x7f090171;
        public static final int img1 = 0x7f090178;
        public static final int img2 = 0x7f090179;
        public static final int item_apps = 0x7f090188;
        public static final int iv_down = 0x7f09018a;
        public static final int iv_down2 = 0x7f09018b;
        public static final int iv_down3 = 0x7f09018c;
        public static final int iv_img = 0x7f09018e;
        public static final int iv_ping = 0x7f09018f;
        public static final int iv_tag = 0x7f090190;
        public static final int lin1 = 0x7f09019b;
        public static final int lin2 = 0x7f09019c;
        public static final int loading_ljz_img = 0x7f0901a6;
        public static final int media_view = 0x7f0901c2;
        public static final int menulayout = 0x7f0901c3;
        public static final int nation_back = 0x7f0901e7;
        public static final int nation_rec = 0x7f0901e8;
        public static final int nation_sub = 0x7f0901e9;
        public static final int native_ad_view = 0x7f0901ea;
        public static final int native_ad_view2 = 0x7f0901eb;
        public static final int new_connect_ad_rel = 0x7f0901f7;
        public static final int new_connect_crpv = 0x7f0901f8;
        public static final int new_connect_drawer = 0x7f0901f9;
        public static final int new_connect_item_cv = 0x7f0901fa;
        public static final int new_connect_item_icon = 0x7f0901fb;
        public static final int new_connect_item_tv = 0x7f0901fc;
        public static final int new_connect_location = 0x7f0901fd;
        public static final int new_connect_progress_icon = 0x7f0901fe;
        public static final int new_connect_progress_tv = 0x7f0901ff;
        public static final int new_connect_rel1 = 0x7f090200;
        public static final int new_connect_share = 0x7f090201;
        public static final int new_connect_start = 0x7f090202;
        public static final int new_connect_type1 = 0x7f090203;
        public static final int new_connect_type2 = 0x7f090204;
        public static final int new_connect_type3 = 0x7f090205;
        public static final int new_connect_type_lin = 0x7f090206;
        public static final int new_connect_us_tv = 0x7f090207;
        public static final int notification_rl = 0x7f090210;
        public static final int primary = 0x7f09022c;
        public static final int primary2 = 0x7f09022d;
        public static final int rating_bar = 0x7f090234;
        public static final int rating_bar2 = 0x7f090235;
        public static final int rectangle = 0x7f090237;
        public static final int rel1_img_baiduan = 0x7f09023a;
        public static final int rel1_server = 0x7f09023b;
        public static final int rel1_tv_duration = 0x7f09023c;
        public static final int rel2_img_baiduan = 0x7f09023d;
        public static final int rel2_server = 0x7f09023e;
        public static final int rel2_tv_duration = 0x7f09023f;
        public static final int rel3_img_baiduan = 0x7f090240;
        public static final int rel3_server = 0x7f090241;
        public static final int rel3_tv_duration = 0x7f090242;
        public static final int rel_0 = 0x7f090243;
        public static final int rel_1 = 0x7f090244;
        public static final int rel_img_baiduan = 0x7f090245;
        public static final int rel_server = 0x7f090246;
        public static final int rel_tv_server = 0x7f090247;
        public static final int rl_to_detail = 0x7f090251;
        public static final int row_two = 0x7f090254;
        public static final int row_two2 = 0x7f090255;
        public static final int secondary = 0x7f09026b;
        public static final int secondary2 = 0x7f09026c;
        public static final int settiong_is = 0x7f090270;
        public static final int shimmer_frame_layout = 0x7f090273;
        public static final int shimmer_tv = 0x7f090274;
        public static final int simpleRipple = 0x7f09027a;
        public static final int start_btn = 0x7f090296;
        public static final int start_icon = 0x7f090297;
        public static final int start_policy = 0x7f090298;
        public static final int start_tv_btn = 0x7f090299;
        public static final int start_us = 0x7f09029a;
        public static final int title = 0x7f0902c6;
        public static final int toolbar = 0x7f0902ca;
        public static final int tv = 0x7f0902d7;
        public static final int tv_0 = 0x7f0902d8;
        public static final int tv_1 = 0x7f0902d9;
        public static final int tv_2 = 0x7f0902da;
        public static final int tv_3 = 0x7f0902db;
        public static final int tv_btn = 0x7f0902dc;
        public static final int tv_cancel = 0x7f0902dd;
        public static final int tv_confirm = 0x7f0902de;
        public static final int tv_content = 0x7f0902df;
        public static final int tv_like = 0x7f0902e0;
        public static final int tv_member = 0x7f0902e1;
        public static final int tv_privacy = 0x7f0902e3;
        public static final int tv_setting = 0x7f0902e6;
        public static final int tv_suggest = 0x7f0902e7;
        public static final int tv_title = 0x7f0902e9;
        public static final int tv_tittle = 0x7f0902ea;
        public static final int wangluo = 0x7f0902fb;
        public static final int welcome_img = 0x7f0902fd;
        public static final int welcome_name = 0x7f0902fe;
        public static final int welcome_version = 0x7f0902ff;
        public static final int wv_webview = 0x7f090307;
        public static final int wv_webview_mask = 0x7f090308;
        public static final int xpopup_divider1 = 0x7f09030c;
        public static final int xpopup_divider2 = 0x7f09030d;
        public static final int yijian_but = 0x7f09030e;
        public static final int yijian_content = 0x7f09030f;
        public static final int yijian_dizhi = 0x7f090310;
        public static final int ziji = 0x7f090312;
    }

    public static final class layout {
        private layout() {}

        public static final int activity_apps = 0x7f0c002d;
        public static final int activity_base = 0x7f0c002e;
        public static final int activity_connect = 0x7f0c002f;
        public static final int activity_coordinate = 0x7f0c0030;
        public static final int activity_data = 0x7f0c0031;
        public static final int activity_drawer = 0x7f0c0032;
        public static final int activity_faqactivity = 0x7f0c0033;
        public static final int activity_ko = 0x7f0c0034;
        public static final int activity_loading = 0x7f0c0035;
        public static final int activity_main = 0x7f0c0036;
        public static final int activity_nation = 0x7f0c0037;
        public static final int activity_new_connect = 0x7f0c0038;
        public static final int activity_privacy = 0x7f0c0039;
        public static final int activity_setting = 0x7f0c003a;
        public static final int activity_start = 0x7f0c003b;
        public static final int activity_test = 0x7f0c003c;
        public static final int activity_wangluo = 0x7f0c003d;
        public static final int activity_welcome = 0x7f0c003e;
        public static final int activity_yijian = 0x7f0c003f;
        public static final int ad_unified = 0x7f0c0040;
        public static final int fragment_base = 0x7f0c005a;
        public static final int gnt_medium_template_view = 0x7f0c005b;
        public static final int gnt_small_template_view = 0x7f0c005d;
        public static final int home_native = 0x7f0c005e;
        public static final int home_native2 = 0x7f0c005f;
        public static final int home_native3 = 0x7f0c0060;
        public static final int item_apps = 0x7f0c0062;
        public static final int item_node_dept_first = 0x7f0c0063;
        public static final int item_node_dept_fourth = 0x7f0c0064;
        public static final int layout_apps_null = 0x7f0c0066;
        public static final int layout_connect_null = 0x7f0c0067;
        public static final int layout_drawer = 0x7f0c0068;
        public static final int layout_genxin = 0x7f0c0069;
        public static final int layout_jianyi = 0x7f0c006a;
        public static final int layout_new_connect_type = 0x7f0c006b;
        public static final int layout_popup_update = 0x7f0c006c;
        public static final int layout_stopvpn = 0x7f0c006d;
        public static final int layout_wangluo = 0x7f0c006e;
        public static final int layout_welcome_item = 0x7f0c006f;
        public static final int medium_template_test = 0x7f0c0081;
        public static final int medium_template_view = 0x7f0c0082;
        public static final int nation_item = 0x7f0c00a6;
        public static final int toolbar_layout = 0x7f0c00c9;
    }

    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f0e0001;
    }

    public static final class string {
        private string() {}

        public static final int app_name = 0x7f110040;
        public static final int com_crashlytics_android_build_id = 0x7f11008a;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f11008b;
        public static final int default_web_client_id = 0x7f1100e1;
        public static final int facebook_app_id = 0x7f11010c;
        public static final int gcm_defaultSenderId = 0x7f110131;
        public static final int google_api_key = 0x7f110136;
        public static final int google_app_id = 0x7f110137;
        public static final int google_crash_reporting_api_key = 0x7f110138;
        public static final int google_storage_bucket = 0x7f110139;
        public static final int illegal_user = 0x7f110144;
        public static final int inter_ad_id = 0x7f110157;
        public static final int main_ad_id = 0x7f110190;
        public static final int map_ad_id = 0x7f110193;
        public static final int open_ad_id = 0x7f1101fe;
        public static final int project_id = 0x7f110222;
        public static final int share_text = 0x7f11026e;
        public static final int start_tv = 0x7f110278;
    }

    public static final class style {
        private style() {}

        public static final int Theme_Test = 0x7f12025d;
    }

    public static final class styleable {
        private styleable() {}

        public static final int[] CircleImageView = { 0x7f0100d2, 0x7f0100d3, 0x7f0100d4, 0x7f0100d5 };

        public static final int CircleImageView_civ_border_color = 0;
        public static final int CircleImageView_civ_border_overlay = 1;
        public static final int CircleImageView_civ_border_width = 2;
        public static final int CircleImageView_civ_circle_background_color = 3;
        public static final int[] CircularRing = { 0x7f0100c2, 0x7f0100c3, 0x7f0100c4, 0x7f0100c6, 0x7f0100c8, 0x7f0100c9, 0x7f0100ca, 0x7f0100cb, 0x7f0103a3 };

        public static final int CircularRing_circleColor1 = 0;
        public static final int CircularRing_circleColor2 = 1;
        public static final int CircularRing_circleColor3 = 2;
        public static final int CircularRing_circleNumber = 3;
        public static final int CircularRing_circleRoundWidth = 4;
        public static final int CircularRing_circleTextColor = 5;
        public static final int CircularRing_circleTextSize = 6;
        public static final int CircularRing_circleWidth = 7;
        public static final int CircularRing_roundColor = 8;
        public static final int[] DoubleWaveView = { 0x7f010188, 0x7f010189, 0x7f01018a, 0x7f01018b, 0x7f01018c, 0x7f01018d, 0x7f01018e };

        public static final int DoubleWaveView_dw_base_line = 0;
        public static final int DoubleWaveView_dw_bg_color = 1;
        public static final int DoubleWaveView_dw_circle = 2;
        public static final int DoubleWaveView_dw_speed = 3;
        public static final int DoubleWaveView_dw_wave_alpha = 4;
        public static final int DoubleWaveView_dw_wave_color = 5;
        public static final int DoubleWaveView_dw_wave_level = 6;
        public static final int[] RippleView = { 0x7f0103a5, 0x7f0103a6, 0x7f0103a7, 0x7f0103a8, 0x7f0103a9, 0x7f0103aa, 0x7f0103ab, 0x7f0103ac, 0x7f0103ad, 0x7f0103ae };

        public static final int RippleView_rv_alpha = 0;
        public static final int RippleView_rv_centered = 1;
        public static final int RippleView_rv_color = 2;
        public static final int RippleView_rv_framerate = 3;
        public static final int RippleView_rv_rippleDuration = 4;
        public static final int RippleView_rv_ripplePadding = 5;
        public static final int RippleView_rv_type = 6;
        public static final int RippleView_rv_zoom = 7;
        public static final int RippleView_rv_zoomDuration = 8;
        public static final int RippleView_rv_zoomScale = 9;
        public static final int[] ShimmerView = { 0x7f01039a };

        public static final int ShimmerView_reflectionColor = 0;
    }

    public static final class xml {
        private xml() {}

        public static final int network_security_config = 0x7f140001;
    }
}
