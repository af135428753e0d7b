package com.didi.gc.sdk;

public final class R {
    public static final class anim {
        public static final int didi_gcsdk_webview_tool_footer_slide_in = 1661206528;
        public static final int didi_gcsdk_webview_tool_footer_slide_out = 1661206529;
    }

    public static final class color {
        public static final int didi_gcsdk_common_bg_gray = 1661272079;
        public static final int didi_gcsdk_common_bg_light_gray = 1661272078;
        public static final int didi_gcsdk_dark_gray = 1661272068;
        public static final int didi_gcsdk_default_black = 1661272067;
        public static final int didi_gcsdk_default_gray = 1661272066;
        public static final int didi_gcsdk_default_orange = 1661272064;
        public static final int didi_gcsdk_default_white = 1661272065;
        public static final int didi_gcsdk_light_gray = 1661272073;
        public static final int didi_gcsdk_light_s_gray = 1661272072;
        public static final int didi_gcsdk_light_ss_gray = 1661272071;
        public static final int didi_gcsdk_light_sss_gray = 1661272070;
        public static final int didi_gcsdk_light_ssss_gray = 1661272069;
        public static final int didi_gcsdk_link_gray = 1661272080;
        public static final int didi_gcsdk_menu_bg_color = 1661272087;
        public static final int didi_gcsdk_menu_bg_half_transparent = 1661272086;
        public static final int didi_gcsdk_menu_item_pressed = 1661272085;
        public static final int didi_gcsdk_more_orange = 1661272077;
        public static final int didi_gcsdk_price_green = 1661272081;
        public static final int didi_gcsdk_title_bar_bg = 1661272083;
        public static final int didi_gcsdk_title_bar_line_bg = 1661272084;
        public static final int didi_gcsdk_translunt_light_ss_gray = 1661272076;
        public static final int didi_gcsdk_translunt_white = 1661272074;
        public static final int didi_gcsdk_transparent = 1661272082;
        public static final int didi_gcsdk_white_alpha_30 = 1661272075;
    }

    public static final class dimen {
        public static final int didi_gcsdk_common_bottom_spacing = 1661337612;
        public static final int didi_gcsdk_common_btn_radius = 1661337627;
        public static final int didi_gcsdk_common_left_spacing = 1661337613;
        public static final int didi_gcsdk_common_right_spacing = 1661337614;
        public static final int didi_gcsdk_common_small_bottom_spacing = 1661337616;
        public static final int didi_gcsdk_common_small_left_spacing = 1661337617;
        public static final int didi_gcsdk_common_small_right_spacing = 1661337618;
        public static final int didi_gcsdk_common_small_top_spacing = 1661337615;
        public static final int didi_gcsdk_common_top_spacing = 1661337611;
        public static final int didi_gcsdk_font_size_large = 1661337605;
        public static final int didi_gcsdk_font_size_medium = 1661337604;
        public static final int didi_gcsdk_font_size_small = 1661337603;
        public static final int didi_gcsdk_font_size_x_large = 1661337606;
        public static final int didi_gcsdk_font_size_x_small = 1661337602;
        public static final int didi_gcsdk_font_size_xx_large = 1661337607;
        public static final int didi_gcsdk_font_size_xx_small = 1661337601;
        public static final int didi_gcsdk_font_size_xxx_large = 1661337608;
        public static final int didi_gcsdk_font_size_xxx_small = 1661337600;
        public static final int didi_gcsdk_font_size_xxxx_large = 1661337609;
        public static final int didi_gcsdk_font_size_xxxxx_large = 1661337610;
        public static final int didi_gcsdk_login_check_margin_left = 1661337626;
        public static final int didi_gcsdk_login_code_margin_left = 1661337624;
        public static final int didi_gcsdk_login_code_margin_top = 1661337628;
        public static final int didi_gcsdk_login_not_received_txt_height = 1661337629;
        public static final int didi_gcsdk_login_not_received_txt_margin_right = 1661337630;
        public static final int didi_gcsdk_login_not_received_txt_margin_top = 1661337631;
        public static final int didi_gcsdk_login_phone_number_height = 1661337622;
        public static final int didi_gcsdk_login_phone_number_margin_top = 1661337623;
        public static final int didi_gcsdk_login_submit_height = 1661337625;
        public static final int didi_gcsdk_login_submit_margin_top = 1661337632;
        public static final int didi_gcsdk_login_tip_link_margin_left = 1661337634;
        public static final int didi_gcsdk_login_tip_margin_top = 1661337633;
        public static final int didi_gcsdk_login_tip_txt_margin_bottom = 1661337620;
        public static final int didi_gcsdk_login_tip_txt_margin_left = 1661337635;
        public static final int didi_gcsdk_login_tip_txt_margin_right = 1661337636;
        public static final int didi_gcsdk_login_tip_txt_margin_top = 1661337621;
        public static final int didi_gcsdk_login_top_layout_margin = 1661337619;
    }

    public static final class drawable {
        public static final int didi_gcsdk_button_download_normal = 1661075456;
        public static final int didi_gcsdk_button_download_pressed = 1661075457;
        public static final int didi_gcsdk_button_suspended_normol = 1661075458;
        public static final int didi_gcsdk_button_suspended_pressed = 1661075459;
        public static final int didi_gcsdk_common_btn_del_selector = 1661075460;
        public static final int didi_gcsdk_common_btn_download_selector = 1661075461;
        public static final int didi_gcsdk_common_btn_suspended_selector = 1661075462;
        public static final int didi_gcsdk_common_title_bar_back_normal = 1661075463;
        public static final int didi_gcsdk_common_title_bar_back_pressed = 1661075464;
        public static final int didi_gcsdk_common_title_btn_back_selector = 1661075465;
        public static final int didi_gcsdk_common_title_close_normal = 1661075466;
        public static final int didi_gcsdk_empty = 1661075497;
        public static final int didi_gcsdk_esgame_download_progressbar_enable = 1661075467;
        public static final int didi_gcsdk_esgame_download_progressbar_selector = 1661075468;
        public static final int didi_gcsdk_esgame_download_progressbar_unenable = 1661075469;
        public static final int didi_gcsdk_game_collect = 1661075470;
        public static final int didi_gcsdk_game_exit = 1661075471;
        public static final int didi_gcsdk_game_float_menu = 1661075472;
        public static final int didi_gcsdk_game_menu_arrow = 1661075473;
        public static final int didi_gcsdk_game_menu_right_arrow = 1661075474;
        public static final int didi_gcsdk_game_share = 1661075475;
        public static final int didi_gcsdk_icon_delete_normal = 1661075476;
        public static final int didi_gcsdk_icon_delete_press = 1661075477;
        public static final int didi_gcsdk_icon_webview_error_busy = 1661075478;
        public static final int didi_gcsdk_icon_webview_error_connectfail = 1661075479;
        public static final int didi_gcsdk_icon_webview_error_notfound = 1661075480;
        public static final int didi_gcsdk_icon_webview_more = 1661075481;
        public static final int didi_gcsdk_icon_webview_refresh = 1661075482;
        public static final int didi_gcsdk_icon_webviewtool_default = 1661075483;
        public static final int didi_gcsdk_shape_circle_black = 1661075484;
        public static final int didi_gcsdk_shape_circle_linkgray = 1661075485;
        public static final int didi_gcsdk_shape_circle_tool_btn_selector = 1661075486;
        public static final int didi_gcsdk_shape_circle_webtoolitem_btn_selector = 1661075487;
        public static final int didi_gcsdk_shape_game_menu_background = 1661075488;
        public static final int didi_gcsdk_share_btn_contacts_normal = 1661075489;
        public static final int didi_gcsdk_share_btn_qq_normal = 1661075490;
        public static final int didi_gcsdk_share_btn_qzone_normal = 1661075491;
        public static final int didi_gcsdk_share_btn_weibo_normal = 1661075492;
        public static final int didi_gcsdk_share_btn_weixin_normal = 1661075493;
        public static final int didi_gcsdk_share_btn_weixincircle_normal = 1661075494;
        public static final int didi_gcsdk_webview_tool_btn_cancel_selector = 1661075495;
        public static final int ic_launcher = 1661075496;
    }

    public static final class id {
        public static final int btnWebViewToolCancel = 1661665318;
        public static final int didi_gcsdk_btn_close = 1661665290;
        public static final int didi_gcsdk_btn_share = 1661665291;
        public static final int didi_gcsdk_collect = 1661665305;
        public static final int didi_gcsdk_curSizeTV = 1661665297;
        public static final int didi_gcsdk_delBtnImg = 1661665299;
        public static final int didi_gcsdk_downProgressBar = 1661665296;
        public static final int didi_gcsdk_error_view = 1661665285;
        public static final int didi_gcsdk_esgameBottomDownloadUrl = 1661665293;
        public static final int didi_gcsdk_exit = 1661665303;
        public static final int didi_gcsdk_gameLayoutRoot = 1661665307;
        public static final int didi_gcsdk_gamePlayerContainer = 1661665308;
        public static final int didi_gcsdk_gameProgressBarWebView = 1661665310;
        public static final int didi_gcsdk_gameProgressMessage = 1661665309;
        public static final int didi_gcsdk_img_error = 1661665286;
        public static final int didi_gcsdk_img_menu = 1661665292;
        public static final int didi_gcsdk_layout01 = 1661665295;
        public static final int didi_gcsdk_left_arrow = 1661665302;
        public static final int didi_gcsdk_line = 1661665294;
        public static final int didi_gcsdk_menu_drawer = 1661665301;
        public static final int didi_gcsdk_progressBarWebView = 1661665313;
        public static final int didi_gcsdk_right_arrow = 1661665306;
        public static final int didi_gcsdk_share = 1661665304;
        public static final int didi_gcsdk_stateChangeBtn = 1661665300;
        public static final int didi_gcsdk_title_bar_btn_left = 1661665289;
        public static final int didi_gcsdk_title_bar_txt_title = 1661665288;
        public static final int didi_gcsdk_totalSizeTV = 1661665298;
        public static final int didi_gcsdk_txt_error = 1661665287;
        public static final int didi_gcsdk_web_root_layout = 1661665281;
        public static final int didi_gcsdk_web_title_bar = 1661665282;
        public static final int didi_gcsdk_webview = 1661665284;
        public static final int didi_gcsdk_webview_parent = 1661665283;
        public static final int imgIcon = 1661665311;
        public static final int linearLayoutPoints = 1661665316;
        public static final int linearlayoutCancel = 1661665315;
        public static final int phone_line = 1661665317;
        public static final int txtName = 1661665312;
        public static final int viewPager = 1661665314;
    }

    public static final class integer {
        public static final int didi_gcsdk_anim_bubble_pop_duration = 1661403142;
        public static final int didi_gcsdk_anim_bubble_restore_delay = 1661403144;
        public static final int didi_gcsdk_anim_bubble_restore_duration = 1661403143;
        public static final int didi_gcsdk_anim_down_slide_out_duration = 1661403136;
        public static final int didi_gcsdk_anim_left_slide_in_duration = 1661403140;
        public static final int didi_gcsdk_anim_left_slide_out_duration = 1661403139;
        public static final int didi_gcsdk_anim_right_slide_in_duration = 1661403138;
        public static final int didi_gcsdk_anim_right_slide_out_duration = 1661403141;
        public static final int didi_gcsdk_anim_title_fade_out = 1661403145;
        public static final int didi_gcsdk_anim_up_slide_in_duration = 1661403137;
        public static final int didi_gcsdk_intro_item_pic_pop = 1661403148;
        public static final int didi_gcsdk_intro_item_pic_restore = 1661403149;
        public static final int didi_gcsdk_intro_item_txt_pop = 1661403146;
        public static final int didi_gcsdk_intro_item_txt_restore = 1661403147;
    }

    public static final class layout {
        public static final int didi_gcsdk_activity_web = 1661140993;
        public static final int didi_gcsdk_common_webview_title = 1661140994;
        public static final int didi_gcsdk_esgame_bottom_download_layout = 1661140995;
        public static final int didi_gcsdk_float_menu = 1661140996;
        public static final int didi_gcsdk_game_plugin_layout = 1661140997;
        public static final int didi_gcsdk_game_progressbar_layout = 1661140998;
        public static final int didi_gcsdk_item_layout_webview_tool_gridview = 1661140999;
        public static final int didi_gcsdk_layout_web_progress = 1661141000;
        public static final int didi_gcsdk_layout_webview_tool = 1661141001;
    }

    public static final class string {
        public static final int app_name = 1661468672;
        public static final int didi_gcsdk_esgame_common_param_err_empty = 1661468706;
        public static final int didi_gcsdk_esgame_del_download_cancel = 1661468691;
        public static final int didi_gcsdk_esgame_del_download_confirm = 1661468689;
        public static final int didi_gcsdk_esgame_del_download_file_err = 1661468703;
        public static final int didi_gcsdk_esgame_del_download_file_fail = 1661468704;
        public static final int didi_gcsdk_esgame_del_download_file_success = 1661468705;
        public static final int didi_gcsdk_esgame_del_download_submit = 1661468690;
        public static final int didi_gcsdk_esgame_download_already_exists = 1661468687;
        public static final int didi_gcsdk_esgame_download_already_pause = 1661468702;
        public static final int didi_gcsdk_esgame_download_continue = 1661468680;
        public static final int didi_gcsdk_esgame_download_download = 1661468684;
        public static final int didi_gcsdk_esgame_download_err_please_reload = 1661468688;
        public static final int didi_gcsdk_esgame_download_install = 1661468683;
        public static final int didi_gcsdk_esgame_download_open = 1661468686;
        public static final int didi_gcsdk_esgame_download_param_err = 1661468701;
        public static final int didi_gcsdk_esgame_download_pause = 1661468681;
        public static final int didi_gcsdk_esgame_download_start = 1661468682;
        public static final int didi_gcsdk_esgame_download_waiting = 1661468685;
        public static final int didi_gcsdk_esgame_notification_complate = 1661468695;
        public static final int didi_gcsdk_esgame_notification_contentitle = 1661468699;
        public static final int didi_gcsdk_esgame_notification_error = 1661468698;
        public static final int didi_gcsdk_esgame_notification_install = 1661468697;
        public static final int didi_gcsdk_esgame_notification_loading = 1661468694;
        public static final int didi_gcsdk_esgame_notification_pause = 1661468696;
        public static final int didi_gcsdk_esgame_notification_start = 1661468693;
        public static final int didi_gcsdk_esgame_notification_ticker = 1661468700;
        public static final int didi_gcsdk_esgame_notification_waiting = 1661468692;
        public static final int didi_gcsdk_game_collect = 1661468678;
        public static final int didi_gcsdk_game_exit = 1661468676;
        public static final int didi_gcsdk_game_share = 1661468677;
        public static final int didi_gcsdk_loading_search_data = 1661468679;
        public static final int didi_gcsdk_login_invalid = 1661468707;
        public static final int didi_gcsdk_webview_error_busy = 1661468675;
        public static final int didi_gcsdk_webview_error_connectfail = 1661468674;
        public static final int didi_gcsdk_webview_error_notfound = 1661468673;
    }

    public static final class style {
        public static final int Theme = 1661534208;
        public static final int Theme_Light = 1661534209;
    }
}
