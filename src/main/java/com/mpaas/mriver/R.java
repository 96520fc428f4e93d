package com.mpaas.mriver;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int mriver_slide_in_left = 2130772082;
        public static final int mriver_slide_in_no_anim = 2130772083;
        public static final int mriver_slide_in_right = 2130772084;
        public static final int mriver_slide_out_left = 2130772085;
        public static final int mriver_slide_out_no_anim = 2130772086;
        public static final int mriver_slide_out_right = 2130772087;
        public static final int mriver_tiny_menu_in = 2130772088;
        public static final int mriver_tiny_menu_out = 2130772089;

        private anim() {
        }
    }

    public static final class attr {
        public static final int layout_auto_not_change = 2130969582;
        public static final int umanoAnchorPoint = 2130970479;
        public static final int umanoClipPanel = 2130970480;
        public static final int umanoDragView = 2130970481;
        public static final int umanoFadeColor = 2130970482;
        public static final int umanoFlingVelocity = 2130970483;
        public static final int umanoInitialState = 2130970484;
        public static final int umanoOverlay = 2130970485;
        public static final int umanoPanelHeight = 2130970486;
        public static final int umanoParallaxOffset = 2130970487;
        public static final int umanoScrollInterpolator = 2130970488;
        public static final int umanoScrollableView = 2130970489;
        public static final int umanoShadowHeight = 2130970490;

        private attr() {
        }
    }

    public static final class color {
        public static final int h5_transparent = 2131100173;
        public static final int mriver_console_toggle_button_background = 2131100690;
        public static final int mriver_default_menu_bg = 2131100691;
        public static final int mriver_menu_action_text_color = 2131100692;
        public static final int mriver_menu_item_text_color = 2131100693;
        public static final int mriver_nav_bar = 2131100694;
        public static final int mriver_nav_bar_bottomline = 2131100695;
        public static final int mriver_provider = 2131100696;
        public static final int mriver_provider_text = 2131100697;
        public static final int mriver_title_bar_icon_color = 2131100698;
        public static final int mriver_web_loading_bottom_tip_text = 2131100701;
        public static final int mriver_web_loading_default_bg = 2131100702;
        public static final int mriver_web_loading_dot_dark_new = 2131100703;
        public static final int mriver_web_loading_dot_light_new = 2131100704;
        public static final int mriver_web_loading_text = 2131100705;
        public static final int mriver_white = 2131100706;
        public static final int mrv_console_toggle_button_background = 2131100707;
        public static final int tiny_menu_item_add_to_home = 2131101037;
        public static final int tiny_menu_item_backHome = 2131101038;
        public static final int tiny_menu_item_default = 2131101040;
        public static final int tiny_menu_item_favorite = 2131101041;
        public static final int tiny_menu_item_message = 2131101042;
        public static final int tiny_menu_item_relaunch = 2131101043;
        public static final int tiny_menu_item_share = 2131101044;
        public static final int tiny_menu_item_shortcut = 2131101045;

        private color() {
        }
    }

    public static final class dimen {
        public static final int mriver_loading_back_button_width = 2131165824;
        public static final int mriver_loading_bottom_tip_height = 2131165825;
        public static final int mriver_loading_bottom_tip_margin_bottom = 2131165826;
        public static final int mriver_loading_bottom_tip_width = 2131165827;
        public static final int mriver_loading_dot_margin = 2131165828;
        public static final int mriver_loading_dot_margin_top = 2131165829;
        public static final int mriver_loading_dot_size = 2131165830;
        public static final int mriver_loading_icon_margin_top = 2131165831;
        public static final int mriver_loading_icon_size = 2131165832;
        public static final int mriver_loading_title_height = 2131165833;
        public static final int mriver_loading_title_margin_top = 2131165834;
        public static final int mriver_loading_title_width = 2131165835;
        public static final int mriver_loading_titlebar_height = 2131165836;
        public static final int mriver_nav_button_text = 2131165837;
        public static final int mriver_nav_subtitle_text = 2131165838;
        public static final int mriver_nav_title_text = 2131165839;
        public static final int mriver_right_view_divider_padding = 2131165840;
        public static final int mriver_right_view_divider_width = 2131165841;
        public static final int mriver_right_view_icon_size = 2131165842;
        public static final int mriver_right_view_margin_horizontal = 2131165843;
        public static final int mriver_right_view_margin_vertical = 2131165844;
        public static final int mriver_right_view_width = 2131165845;
        public static final int mriver_right_view_width_one_button = 2131165846;
        public static final int mriver_title_height = 2131165847;
        public static final int mriver_title_nav_back_icon_size = 2131165848;
        public static final int tiny_modal_menu_height = 2131166320;
        public static final int tiny_modal_menu_item_first_padding = 2131166321;
        public static final int tiny_modal_menu_item_width = 2131166322;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int mr_above_shadow = 2131231750;
        public static final int mr_below_shadow = 2131231751;
        public static final int mr_halfscreen_arrow = 2131231753;
        public static final int mr_halfscreen_close = 2131231754;
        public static final int mriver_close_btn_bg = 2131231762;
        public static final int mriver_close_btn_bg_white = 2131231763;
        public static final int mriver_default_loading_icon = 2131231764;
        public static final int mriver_loading_bg = 2131231765;
        public static final int mriver_loading_view_bg = 2131231766;
        public static final int mriver_menu_item_bg = 2131231769;
        public static final int mriver_title_bar_progress = 2131231771;
        public static final int mriver_title_bar_progress_bg = 2131231772;
        public static final int mriver_title_bar_progress_bg_white = 2131231773;
        public static final int mriver_title_bar_progress_white = 2131231774;
        public static final int mriver_title_btn_bg_r_left = 2131231775;
        public static final int mriver_title_btn_bg_r_right = 2131231776;
        public static final int mriver_toast_exception = 2131231777;
        public static final int mriver_toast_false = 2131231778;
        public static final int mriver_toast_ok = 2131231779;
        public static final int mriver_wv_progress = 2131231780;
        public static final int tiny_modal_menu_bg = 2131232499;
        public static final int tiny_modal_menu_item_bg = 2131232500;

        private drawable() {
        }
    }

    public static final class id {
        public static final int about_icon = 2131296317;
        public static final int adView = 2131296421;
        public static final int anchored = 2131296507;
        public static final int close_menu = 2131296977;
        public static final int collapsed = 2131296980;
        public static final int content_id = 2131297049;
        public static final int embeded_fragment_container = 2131297281;
        public static final int empty_close_view = 2131297290;
        public static final int expanded = 2131297338;
        public static final int fragment_container = 2131297451;
        public static final int h5_bt_image = 2131297528;
        public static final int h5_bt_image1 = 2131297529;
        public static final int h5_bt_options = 2131297530;
        public static final int h5_bt_options1 = 2131297531;
        public static final int h5_bt_text = 2131297532;
        public static final int h5_bt_text1 = 2131297533;
        public static final int h5_embed_title_search = 2131297550;
        public static final int h5_embed_title_search_stub = 2131297551;
        public static final int h5_h_divider = 2131297566;
        public static final int h5_h_divider_intitle = 2131297567;
        public static final int h5_iv_bg_image = 2131297568;
        public static final int h5_ll_lv_nav_title = 2131297575;
        public static final int h5_ll_lv_title_loading = 2131297577;
        public static final int h5_ll_title = 2131297578;
        public static final int h5_ll_title_stub = 2131297579;
        public static final int h5_loading_body = 2131297580;
        public static final int h5_loading_message = 2131297581;
        public static final int h5_loading_progress = 2131297582;
        public static final int h5_lv_nav_back_loading = 2131297585;
        public static final int h5_nav_close = 2131297598;
        public static final int h5_nav_loading_loading = 2131297601;
        public static final int h5_nav_options = 2131297603;
        public static final int h5_nav_options1 = 2131297604;
        public static final int h5_pb_progress = 2131297606;
        public static final int h5_pullrefresh_loading = 2131297613;
        public static final int h5_pullrefresh_progress = 2131297614;
        public static final int h5_rl_title = 2131297616;
        public static final int h5_rl_title_bar = 2131297617;
        public static final int h5_status_bar_adjust_view = 2131297624;
        public static final int h5_title_bar = 2131297632;
        public static final int h5_title_bar_layout = 2131297633;
        public static final int h5_tv_nav_back = 2131297636;
        public static final int h5_tv_nav_back_to_home = 2131297637;
        public static final int h5_tv_title = 2131297642;
        public static final int h5_tv_title_img = 2131297643;
        public static final int h5_web_content = 2131297646;
        public static final int halfscreen_main_title = 2131297647;
        public static final int halfscreen_mask_view = 2131297648;
        public static final int halfscreen_slide_view = 2131297649;
        public static final int height = 2131297670;
        public static final int hidden = 2131297680;
        public static final int margin = 2131298447;
        public static final int marginBottom = 2131298448;
        public static final int marginLeft = 2131298449;
        public static final int marginRight = 2131298450;
        public static final int marginTop = 2131298451;
        public static final int menu_action_content = 2131298516;
        public static final int menu_action_text = 2131298517;
        public static final int menu_area = 2131298518;
        public static final int menu_content = 2131298520;
        public static final int menu_item_font_icon = 2131298523;
        public static final int menu_item_img_icon = 2131298524;
        public static final int menu_item_text = 2131298525;
        public static final int menu_title = 2131298527;
        public static final int mr_content_img_stub = 2131298631;
        public static final int mr_nav_loading = 2131298632;
        public static final int mr_nav_loading_stub = 2131298633;
        public static final int mr_pc_container = 2131298634;
        public static final int nebulax_root_view = 2131298689;
        public static final int nebulax_wrapper_view = 2131298690;
        public static final int padding = 2131298832;
        public static final int paddingBottom = 2131298833;
        public static final int paddingLeft = 2131298834;
        public static final int paddingRight = 2131298835;
        public static final int paddingTop = 2131298836;
        public static final int refresh_overView = 2131299241;
        public static final int splash_container = 2131299745;
        public static final int stub_pb_progress = 2131299769;
        public static final int tab_container = 2131299829;
        public static final int textSize = 2131299880;
        public static final int tiny_app_desc = 2131299928;
        public static final int tiny_app_empty_view_close = 2131299929;
        public static final int tiny_app_enter_icon = 2131299930;
        public static final int tiny_app_enter_title_icon = 2131299931;
        public static final int tiny_app_icon = 2131299932;
        public static final int tiny_app_menu_bottom = 2131299933;
        public static final int tiny_app_menu_close = 2131299934;
        public static final int tiny_app_menu_top = 2131299935;
        public static final int tiny_app_name = 2131299936;
        public static final int tiny_app_score = 2131299937;
        public static final int tiny_app_score_container = 2131299938;
        public static final int tiny_app_score_divider = 2131299939;
        public static final int tiny_app_score_number_of_people = 2131299940;
        public static final int tiny_app_score_star = 2131299941;
        public static final int tiny_app_slogan = 2131299942;
        public static final int tiny_app_slogan_container = 2131299943;
        public static final int tiny_half_app_icon = 2131299944;
        public static final int tiny_half_app_name = 2131299945;
        public static final int tiny_half_close = 2131299946;
        public static final int tiny_menu_item_icon_container = 2131299948;
        public static final int tiny_menu_item_iconfont = 2131299949;
        public static final int tiny_menu_item_image = 2131299950;
        public static final int tiny_menu_item_layout = 2131299951;
        public static final int tiny_menu_item_title = 2131299952;
        public static final int tiny_menu_modal_dialog_header = 2131299953;
        public static final int tiny_menu_modal_dialog_layout = 2131299954;
        public static final int tiny_menu_red_dot = 2131299955;
        public static final int tiny_menu_red_dot_number = 2131299956;
        public static final int tiny_menu_red_dot_tips = 2131299957;
        public static final int tiny_menu_title_area = 2131299958;
        public static final int width = 2131300823;

        private id() {
        }
    }

    public static final class layout {
        public static final int layout_mr_trans_and_half = 2131493318;
        public static final int layout_mriver_main = 2131493319;
        public static final int mr_title_nav_loading = 2131493393;
        public static final int mriver_content_image_bg = 2131493396;
        public static final int mriver_loading = 2131493398;
        public static final int mriver_loading_fragment = 2131493399;
        public static final int mriver_loading_view = 2131493400;
        public static final int mriver_menu_item = 2131493401;
        public static final int mriver_menu_layout_xml = 2131493402;
        public static final int mriver_page_content = 2131493403;
        public static final int mriver_page_progress = 2131493404;
        public static final int mriver_pull_header = 2131493405;
        public static final int mriver_title_bar = 2131493406;
        public static final int tiny_modal_menu_dialog = 2131493717;
        public static final int tiny_modal_menu_item = 2131493718;

        private layout() {
        }
    }

    public static final class string {
        public static final int audio_loading = 2131755310;
        public static final int bar_back_to_home = 2131755371;
        public static final int default_music_list_title = 2131755592;
        public static final int half_app_provide_service = 2131755948;
        public static final int menu_item_about = 2131756464;
        public static final int menu_item_add_to_desktop = 2131756465;
        public static final int menu_item_add_to_home = 2131756466;
        public static final int menu_item_back_to_home = 2131756467;
        public static final int menu_item_complaint = 2131756468;
        public static final int menu_item_debug = 2131756469;
        public static final int menu_item_default = 2131756470;
        public static final int menu_item_favorite_icon_font_unicode = 2131756471;
        public static final int menu_item_feedback = 2131756472;
        public static final int menu_item_message = 2131756473;
        public static final int menu_item_official_feedback = 2131756474;
        public static final int menu_item_performance = 2131756475;
        public static final int menu_item_share = 2131756476;
        public static final int menu_item_unfavorite_icon_font_unicode = 2131756477;
        public static final int menu_mini_about_icon = 2131756478;
        public static final int menu_my_favorite_tiny_app = 2131756482;
        public static final int menu_setting_icon = 2131756485;
        public static final int modal_menu_item_about = 2131756517;
        public static final int modal_menu_item_add_to_home = 2131756518;
        public static final int modal_menu_item_alipayHome = 2131756519;
        public static final int modal_menu_item_custom_service = 2131756520;
        public static final int modal_menu_item_desktop_shortcut = 2131756521;
        public static final int modal_menu_item_empty_star = 2131756522;
        public static final int modal_menu_item_favorite = 2131756523;
        public static final int modal_menu_item_feedback = 2131756524;
        public static final int modal_menu_item_full_star = 2131756525;
        public static final int modal_menu_item_go_to_homepage = 2131756526;
        public static final int modal_menu_item_half_star = 2131756527;
        public static final int modal_menu_item_half_star_filled = 2131756528;
        public static final int modal_menu_item_message = 2131756529;
        public static final int modal_menu_item_order = 2131756530;
        public static final int modal_menu_item_refresh = 2131756531;
        public static final int modal_menu_item_remove_from_home = 2131756532;
        public static final int modal_menu_item_setting = 2131756533;
        public static final int modal_menu_item_share = 2131756534;
        public static final int more_recent_app_back_to_tiny_home = 2131756540;
        public static final int mriver_bar_back_to_home = 2131756564;
        public static final int mriver_close = 2131756565;
        public static final int mriver_console_toggle_button_text = 2131756566;
        public static final int mriver_iconfont_cancel = 2131756567;
        public static final int mriver_intergrate_setting = 2131756568;
        public static final int mriver_loading_txt = 2131756569;
        public static final int mriver_menu_item_about = 2131756570;
        public static final int mriver_menu_item_add_to_desktop = 2131756571;
        public static final int mriver_menu_item_add_to_home = 2131756572;
        public static final int mriver_menu_item_back_to_home = 2131756573;
        public static final int mriver_menu_item_complaint = 2131756574;
        public static final int mriver_menu_item_debug = 2131756575;
        public static final int mriver_menu_item_default = 2131756576;
        public static final int mriver_menu_item_feedback = 2131756577;
        public static final int mriver_menu_item_message = 2131756578;
        public static final int mriver_menu_item_performance = 2131756579;
        public static final int mriver_menu_item_share = 2131756580;
        public static final int mriver_menu_mini_about_icon = 2131756581;
        public static final int mriver_menu_mini_bluetooth = 2131756582;
        public static final int mriver_menu_mini_location = 2131756583;
        public static final int mriver_menu_mini_record = 2131756584;
        public static final int mriver_menu_mini_video = 2131756585;
        public static final int mriver_menu_recording = 2131756586;
        public static final int mriver_menu_setting_icon = 2131756587;
        public static final int mriver_menu_text_back_to_home = 2131756588;
        public static final int mriver_menu_text_share = 2131756589;
        public static final int mriver_menu_use_bluetooth = 2131756590;
        public static final int mriver_menu_use_location = 2131756591;
        public static final int mriver_menu_video = 2131756592;
        public static final int mriver_more = 2131756593;
        public static final int mriver_network_poor = 2131756594;
        public static final int mriver_plugin_unauthorized = 2131756595;
        public static final int mriver_pull_can_refresh = 2131756596;
        public static final int mriver_refreshing = 2131756597;
        public static final int mriver_release_to_refresh = 2131756598;
        public static final int mriver_request_confirm = 2131756599;
        public static final int mriver_request_deny = 2131756600;
        public static final int mriver_splash_view_dialog_quit = 2131756601;
        public static final int mriver_splash_view_dialog_wait = 2131756602;
        public static final int mriver_tiny_menu_arrow_icon_font = 2131756603;
        public static final int mriver_title_close_icon_font_unicode = 2131756604;
        public static final int mriver_title_more_icon_font_unicode = 2131756605;
        public static final int state_error = 2131757487;
        public static final int str_audio_playing_icon = 2131757496;
        public static final int str_current_playing = 2131757519;
        public static final int str_default_time = 2131757523;
        public static final int str_is_playing = 2131757617;
        public static final int str_music_playing = 2131757622;
        public static final int str_no_name_song = 2131757629;
        public static final int str_playing_unknow_song_name = 2131757642;
        public static final int tiny_menu_arrow_icon_font = 2131757797;

        private string() {
        }
    }

    public static final class style {
        public static final int MriverPopMenuAnim = 2131820824;
        public static final int Mriver_Tiny_Pop_Menu_Style = 2131820825;
        public static final int mriver_loading_style = 2131821425;
        public static final int mriver_pop_menu_style = 2131821426;
        public static final int mriver_tablauncher_theme = 2131821427;
        public static final int mriver_wb_progress = 2131821429;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AutoLayout_Layout_layout_auto_not_change = 0;
        public static final int[] AutoLayout_Layout = {R.attr.layout_auto_not_change};
        public static final int[] SlidingUpPanelLayout = {R.attr.umanoAnchorPoint, R.attr.umanoClipPanel, R.attr.umanoDragView, R.attr.umanoFadeColor, R.attr.umanoFlingVelocity, R.attr.umanoInitialState, R.attr.umanoOverlay, R.attr.umanoPanelHeight, R.attr.umanoParallaxOffset, R.attr.umanoScrollInterpolator, R.attr.umanoScrollableView, R.attr.umanoShadowHeight};
        public static final int SlidingUpPanelLayout_umanoAnchorPoint = 0;
        public static final int SlidingUpPanelLayout_umanoClipPanel = 1;
        public static final int SlidingUpPanelLayout_umanoDragView = 2;
        public static final int SlidingUpPanelLayout_umanoFadeColor = 3;
        public static final int SlidingUpPanelLayout_umanoFlingVelocity = 4;
        public static final int SlidingUpPanelLayout_umanoInitialState = 5;
        public static final int SlidingUpPanelLayout_umanoOverlay = 6;
        public static final int SlidingUpPanelLayout_umanoPanelHeight = 7;
        public static final int SlidingUpPanelLayout_umanoParallaxOffset = 8;
        public static final int SlidingUpPanelLayout_umanoScrollInterpolator = 9;
        public static final int SlidingUpPanelLayout_umanoScrollableView = 10;
        public static final int SlidingUpPanelLayout_umanoShadowHeight = 11;

        private styleable() {
        }
    }
}
