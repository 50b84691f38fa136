package com.syvitia.android.hub;

public final class R {

    public static final class anim {
        public static final int activity_alpha_in = 2130903052;
        public static final int activity_alpha_out = 2130903053;
        public static final int bottom_in = 2130903054;
        public static final int bottom_out = 2130903055;
        public static final int left_in = 2130903073;
        public static final int left_out = 2130903074;
        public static final int right_in = 2130903088;
        public static final int right_out = 2130903089;
        public static final int screen_user_enter = 2130903090;
        public static final int screen_user_exit = 2130903091;
        public static final int stay = 2130903092;

        private anim() {
        }
    }

    public static final class attr {
        public static final int blur_border_color = 2130772070;
        public static final int blur_border_width = 2130772071;
        public static final int blur_corner_radius = 2130772072;
        public static final int blur_corner_radius_bottom_left = 2130772073;
        public static final int blur_corner_radius_bottom_right = 2130772074;
        public static final int blur_corner_radius_top_left = 2130772075;
        public static final int blur_corner_radius_top_right = 2130772076;
        public static final int blur_down_sample = 2130772077;
        public static final int blur_mode = 2130772078;
        public static final int blur_overlay_color = 2130772079;
        public static final int blur_radius = 2130772080;

        private attr() {
        }
    }

    public static final class color {
        public static final int background_color = 2131034146;
        public static final int background_toast = 2131034151;
        public static final int bg_btn_disable_color = 2131034153;
        public static final int bg_btn_enable_color = 2131034154;
        public static final int bg_color = 2131034155;
        public static final int bg_line_color = 2131034156;
        public static final int bg_title_bar_color = 2131034157;
        public static final int bg_window_color = 2131034158;
        public static final int black = 2131034160;
        public static final int black_1 = 2131034161;
        public static final int black_1_80 = 2131034162;
        public static final int black_mid_tone = 2131034163;
        public static final int black_tone = 2131034164;
        public static final int blue_1 = 2131034167;
        public static final int blue_1_80 = 2131034168;
        public static final int blue_tone = 2131034169;
        public static final int button_bg = 2131034183;
        public static final int colorAccent = 2131034194;
        public static final int colorPrimary = 2131034195;
        public static final int colorPrimaryDark = 2131034196;
        public static final int common_bg = 2131034210;
        public static final int common_head_bg = 2131034222;
        public static final int dark = 2131034228;
        public static final int dialog_btn_pressed = 2131034286;
        public static final int favorite_item_child_title = 2131034295;
        public static final int favorite_item_title = 2131034296;
        public static final int gray = 2131034308;
        public static final int gray_1 = 2131034309;
        public static final int gray_2 = 2131034310;
        public static final int gray_3 = 2131034311;
        public static final int gray_4 = 2131034312;
        public static final int gray_4_60 = 2131034313;
        public static final int gray_4_80 = 2131034314;
        public static final int gray_tab = 2131034317;
        public static final int gray_tone = 2131034318;
        public static final int hint_color = 2131034323;
        public static final int history_data = 2131034324;
        public static final int history_data_bg = 2131034325;
        public static final int history_line = 2131034326;
        public static final int item_invalid = 2131034331;
        public static final int item_top = 2131034332;
        public static final int keyword_text = 2131034334;
        public static final int line = 2131034355;
        public static final int menu_id_color = 2131034789;
        public static final int more_edit_color = 2131034794;
        public static final int more_edit_color_splilinecolor = 2131034795;
        public static final int no_record_text = 2131034849;
        public static final int orange = 2131034858;
        public static final int purple_200 = 2131034880;
        public static final int purple_500 = 2131034881;
        public static final int purple_700 = 2131034882;
        public static final int route_title_color = 2131034888;
        public static final int search_black_tone = 2131034894;
        public static final int search_common_bg = 2131034895;
        public static final int selected_menu = 2131034901;
        public static final int setting_menu_header = 2131034902;
        public static final int success_color = 2131034911;
        public static final int teal_200 = 2131034920;
        public static final int teal_700 = 2131034921;
        public static final int text_active_color = 2131034925;
        public static final int text_blue = 2131034926;
        public static final int text_blue_press = 2131034927;
        public static final int text_fourth_color = 2131034928;
        public static final int text_high_light_color = 2131034929;
        public static final int text_low_light_color = 2131034930;
        public static final int text_primary_color = 2131034931;
        public static final int text_secondary_color = 2131034932;
        public static final int text_selected_tab = 2131034933;
        public static final int text_tab = 2131034934;
        public static final int text_tab_selector = 2131034935;
        public static final int text_tab_text_normal = 2131034936;
        public static final int text_tab_text_press = 2131034937;
        public static final int text_third_color = 2131034938;
        public static final int text_tip_color = 2131034939;
        public static final int text_white = 2131034940;
        public static final int tv_more = 2131034947;
        public static final int tv_more_gone = 2131034948;
        public static final int warning_color = 2131034954;
        public static final int white = 2131034956;
        public static final int yellow_1 = 2131034959;
        public static final int yellow_2 = 2131034960;
        public static final int yellow_2_80 = 2131034961;
        public static final int yellow_tone = 2131034962;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bt_main_bg = 2131165272;
        public static final int bt_main_text = 2131165273;
        public static final int bt_unbound_bg = 2131165274;
        public static final int bt_unbound_text = 2131165275;
        public static final int btn_download_disabled = 2131165280;
        public static final int btn_download_normal = 2131165281;
        public static final int btn_download_pressed = 2131165282;
        public static final int btn_unbound_disabled = 2131165287;
        public static final int btn_unbound_normal = 2131165288;
        public static final int btn_unbound_pressed = 2131165289;
        public static final int circle_bead_lb_rb_alpha = 2131165290;
        public static final int circle_bead_lt_rt_w = 2131165291;
        public static final int circle_red = 2131165292;
        public static final int dialog_menu_selector = 2131165336;
        public static final int hub_bg_splash = 2131165361;
        public static final int hub_bg_splash_logo = 2131165362;
        public static final int hub_bt_normal_bg = 2131165363;
        public static final int hub_bt_rectangle_white_bg = 2131165364;
        public static final int hub_bt_rectangle_yellow_bg = 2131165365;
        public static final int hub_btn_rectangle_transparent_normal = 2131165366;
        public static final int hub_btn_rectangle_white_disabled = 2131165367;
        public static final int hub_btn_rectangle_white_normal = 2131165368;
        public static final int hub_btn_rectangle_white_pressed = 2131165369;
        public static final int hub_btn_rectangle_yellow_disabled = 2131165370;
        public static final int hub_btn_rectangle_yellow_normal = 2131165371;
        public static final int hub_btn_rectangle_yellow_pressed = 2131165372;
        public static final int hub_default_progress_style = 2131165373;
        public static final int hub_ic_agreement_checked = 2131165374;
        public static final int hub_ic_agreement_uncheck = 2131165375;
        public static final int hub_ic_arrow_left_dark = 2131165376;
        public static final int hub_ic_arrow_right_light = 2131165377;
        public static final int hub_ic_close_dark = 2131165378;
        public static final int hub_ic_facebook_login_logo = 2131165379;
        public static final int hub_ic_google_login_logo = 2131165380;
        public static final int hub_ic_igg_login_logo = 2131165381;
        public static final int hub_ic_logo = 2131165382;
        public static final int hub_ic_notification_logo = 2131165383;
        public static final int hub_ic_selected_blue = 2131165384;
        public static final int hub_ic_tip_light = 2131165385;
        public static final int hub_ic_web_close = 2131165386;
        public static final int hub_selector_tab_favorite = 2131165387;
        public static final int hub_selector_tab_function = 2131165388;
        public static final int hub_selector_tab_more = 2131165389;
        public static final int hub_selector_tab_push = 2131165390;
        public static final int hub_selector_tab_search = 2131165391;
        public static final int hub_shape_bottom_dialog_bg = 2131165392;
        public static final int hub_shape_solid_white_corner_4 = 2131165393;
        public static final int ic_launcher_background = 2131165396;
        public static final int round_rectangle_red = 2131165483;

        private drawable() {
        }
    }

    public static final class id {
        public static final int circle = 2131230862;
        public static final int cl_bottom = 2131230864;
        public static final int container = 2131230885;
        public static final int fl_content = 2131230961;
        public static final int iv_agreement_checkbox = 2131231053;
        public static final int iv_background = 2131231057;
        public static final int iv_close = 2131231058;
        public static final int iv_favorite = 2131231060;
        public static final int iv_function = 2131231061;
        public static final int iv_left = 2131231064;
        public static final int iv_logo = 2131231065;
        public static final int iv_message = 2131231066;
        public static final int iv_message_sum = 2131231067;
        public static final int iv_message_sum_double_digit = 2131231068;
        public static final int iv_message_sum_three_digit = 2131231069;
        public static final int iv_more = 2131231070;
        public static final int iv_reload = 2131231072;
        public static final int iv_right = 2131231073;
        public static final int iv_search = 2131231074;
        public static final int iv_selected = 2131231076;
        public static final int iv_window = 2131231078;
        public static final int layout_agreement = 2131231084;
        public static final int layout_app_icon = 2131231086;
        public static final int layout_facebook = 2131231087;
        public static final int layout_google = 2131231088;
        public static final int layout_igg_passport = 2131231089;
        public static final int layout_ignore = 2131231090;
        public static final int layout_loading = 2131231092;
        public static final int layout_new_version_info = 2131231093;
        public static final int layout_open_market = 2131231094;
        public static final int layout_operation = 2131231095;
        public static final int layout_root = 2131231096;
        public static final int layout_setting_about = 2131231098;
        public static final int layout_setting_language = 2131231099;
        public static final int layout_title = 2131231100;
        public static final int line = 2131231107;
        public static final int line_h = 2131231110;
        public static final int line_v = 2131231111;
        public static final int nsv_content = 2131231198;
        public static final int nsv_tip = 2131231199;
        public static final int oval = 2131231209;
        public static final int pb_loading = 2131231221;
        public static final int rectangle = 2131231235;
        public static final int rl_error = 2131231243;
        public static final int rl_favorite = 2131231244;
        public static final int rl_function = 2131231246;
        public static final int rl_more = 2131231250;
        public static final int rl_reserved_window = 2131231252;
        public static final int rl_search = 2131231254;
        public static final int rl_tool_bottom = 2131231255;
        public static final int rl_window = 2131231256;
        public static final int rv_content = 2131231260;
        public static final int sc_dev = 2131231264;
        public static final int sc_pre = 2131231265;
        public static final int sc_release = 2131231266;
        public static final int sc_test = 2131231267;
        public static final int tv_agreement = 2131231381;
        public static final int tv_app_name = 2131231383;
        public static final int tv_app_version = 2131231384;
        public static final int tv_author = 2131231385;
        public static final int tv_close = 2131231387;
        public static final int tv_content = 2131231388;
        public static final int tv_desc = 2131231390;
        public static final int tv_error_msg = 2131231391;
        public static final int tv_error_tips = 2131231392;
        public static final int tv_favorite = 2131231393;
        public static final int tv_function = 2131231394;
        public static final int tv_goto_update = 2131231395;
        public static final int tv_ignore = 2131231396;
        public static final int tv_item = 2131231397;
        public static final int tv_language = 2131231398;
        public static final int tv_latest_version = 2131231399;
        public static final int tv_left = 2131231400;
        public static final int tv_login_hub = 2131231404;
        public static final int tv_logout = 2131231405;
        public static final int tv_more = 2131231406;
        public static final int tv_new_version_tip = 2131231408;
        public static final int tv_open_market = 2131231409;
        public static final int tv_privacy_policy = 2131231413;
        public static final int tv_reload = 2131231414;
        public static final int tv_right = 2131231415;
        public static final int tv_save = 2131231416;
        public static final int tv_search = 2131231417;
        public static final int tv_setting_about = 2131231419;
        public static final int tv_setting_language = 2131231420;
        public static final int tv_tag = 2131231421;
        public static final int tv_tip = 2131231422;
        public static final int tv_title = 2131231423;
        public static final int tv_user_agreement = 2131231427;
        public static final int v_function_line = 2131231438;
        public static final int view_unread_count_1 = 2131231448;
        public static final int view_unread_count_2 = 2131231449;
        public static final int view_unread_count_3 = 2131231450;
        public static final int view_unread_count_4 = 2131231451;
        public static final int web_error_view = 2131231455;
        public static final int webview = 2131231456;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_login_hub = 2131427356;
        public static final int activity_main = 2131427357;
        public static final int activity_setting_about = 2131427358;
        public static final int activity_setting_common = 2131427359;
        public static final int activity_setting_language = 2131427360;
        public static final int activity_single_web = 2131427361;
        public static final int activity_single_web_style_horizontal_loading = 2131427362;
        public static final int activity_splash = 2131427363;
        public static final int dialog_env_toggle = 2131427387;
        public static final int fragment_app_update = 2131427388;
        public static final int fragment_common_dialog = 2131427389;
        public static final int fragment_home = 2131427390;
        public static final int fragment_loading = 2131427391;
        public static final int include_common_title = 2131427399;
        public static final int include_common_title_opt = 2131427400;
        public static final int item_new_version = 2131427401;
        public static final int item_select_language = 2131427402;
        public static final int unread_message_red_view = 2131427500;
        public static final int view_webview_error = 2131427502;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int hub_ic_splash_app_logo = 2131492864;
        public static final int hub_img_a_error = 2131492865;
        public static final int ic_launcher = 2131492866;
        public static final int ic_launcher_background = 2131492867;
        public static final int ic_launcher_foreground = 2131492868;
        public static final int ic_launcher_round = 2131492869;
        public static final int icon_guides_normal_normal = 2131492870;
        public static final int icon_guides_press_pressed = 2131492871;
        public static final int icon_home_normal_normal = 2131492872;
        public static final int icon_home_press_pressed = 2131492873;
        public static final int icon_more_normal_normal = 2131492874;
        public static final int icon_more_press_pressed = 2131492875;
        public static final int icon_release_normal = 2131492876;
        public static final int icon_release_pressed = 2131492877;
        public static final int icon_ring_normal_normal = 2131492878;
        public static final int icon_ring_press_pressed = 2131492879;
        public static final int temp_splash = 2131492880;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int about = 2131689503;
        public static final int app_name = 2131689505;
        public static final int author = 2131689507;
        public static final int cancel = 2131689510;
        public static final int cancel_account = 2131689511;
        public static final int change_language = 2131689512;
        public static final int close_web_page = 2131689518;
        public static final int com_crashlytics_android_build_id = 2131689519;
        public static final int community_privacy_policy = 2131689561;
        public static final int community_user_agreement = 2131689562;
        public static final int community_whole_agreement = 2131689563;
        public static final int confirm = 2131689564;
        public static final int confirm_current_language = 2131689565;
        public static final int confirm_to_change_language = 2131689566;
        public static final int confirm_to_change_language_right_now = 2131689567;
        public static final int default_web_client_id = 2131689568;
        public static final int dialog_new_version_found = 2131689569;
        public static final int english = 2131689570;
        public static final int exit_app_tip = 2131689572;
        public static final int facebook_app_id = 2131689576;
        public static final int facebook_client_token = 2131689577;
        public static final int facebook_session_expired = 2131689578;
        public static final int firebase_database_url = 2131689580;
        public static final int gcm_defaultSenderId = 2131689581;
        public static final int go_to_update = 2131689582;
        public static final int google_api_key = 2131689583;
        public static final int google_app_id = 2131689584;
        public static final int google_crash_reporting_api_key = 2131689585;
        public static final int google_service_uninstalled = 2131689586;
        public static final int google_storage_bucket = 2131689587;
        public static final int ignore = 2131689597;
        public static final int invalid_login_status = 2131689598;
        public static final int japanese = 2131689600;
        public static final int language = 2131689602;
        public static final int load_fail_and_retry = 2131689603;
        public static final int login_failed = 2131689604;
        public static final int login_hub = 2131689605;
        public static final int login_success = 2131689606;
        public static final int login_with_apple = 2131689607;
        public static final int login_with_facebook = 2131689608;
        public static final int login_with_google = 2131689609;
        public static final int login_with_igg_passport = 2131689610;
        public static final int logout = 2131689611;
        public static final int logout_success = 2131689612;
        public static final int logout_tip = 2131689613;
        public static final int network_time_out = 2131689687;
        public static final int network_unavailable = 2131689688;
        public static final int new_version = 2131689689;
        public static final int no_need_update = 2131689690;
        public static final int operation_fail = 2131689691;
        public static final int operation_failed = 2131689692;
        public static final int please_accept_agreements_first = 2131689698;
        public static final int project_id = 2131689699;
        public static final int reload_web_page = 2131689703;
        public static final int request_fail = 2131689704;
        public static final int russian = 2131689705;
        public static final int settings = 2131689707;
        public static final int spanish = 2131689708;
        public static final int switch_language_description = 2131689710;
        public static final int tab_Guides = 2131689711;
        public static final int tab_Home = 2131689712;
        public static final int tab_Message = 2131689713;
        public static final int tab_My = 2131689714;
        public static final int user_cancel_login = 2131689715;
        public static final int version = 2131689716;
        public static final int vietnamese = 2131689717;
        public static final int webview_error_code = 2131689718;
        public static final int webview_error_tips = 2131689719;

        private string() {
        }
    }

    public static final class style {
        public static final int Activity_Animation_Bottom_In_Bottom_Out = 2131755009;
        public static final int Activity_Animation_Right_In_Right_Out = 2131755010;
        public static final int AppTheme_Login = 2131755019;
        public static final int BottomSheetDialog = 2131755281;
        public static final int IGGDialog = 2131755289;
        public static final int IGGGameHelperActivityBaseStyle = 2131755290;
        public static final int SplashTheme = 2131755395;
        public static final int Theme = 2131755532;
        public static final int Theme_IGGHub = 2131755561;
        public static final int bottomSheetStyleWrapper = 2131756083;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ShapeBlurView_blur_border_color = 0;
        public static final int ShapeBlurView_blur_border_width = 1;
        public static final int ShapeBlurView_blur_corner_radius = 2;
        public static final int ShapeBlurView_blur_corner_radius_bottom_left = 3;
        public static final int ShapeBlurView_blur_corner_radius_bottom_right = 4;
        public static final int ShapeBlurView_blur_corner_radius_top_left = 5;
        public static final int ShapeBlurView_blur_corner_radius_top_right = 6;
        public static final int ShapeBlurView_blur_down_sample = 7;
        public static final int ShapeBlurView_blur_mode = 8;
        public static final int ShapeBlurView_blur_overlay_color = 9;
        public static final int ShapeBlurView_blur_radius = 10;
        public static final int[] ShapeBlurView = {R.attr.blur_border_color, R.attr.blur_border_width, R.attr.blur_corner_radius, R.attr.blur_corner_radius_bottom_left, R.attr.blur_corner_radius_bottom_right, R.attr.blur_corner_radius_top_left, R.attr.blur_corner_radius_top_right, R.attr.blur_down_sample, R.attr.blur_mode, R.attr.blur_overlay_color, R.attr.blur_radius};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131886081;
        public static final int data_extraction_rules = 2131886082;

        private xml() {
        }
    }
}
