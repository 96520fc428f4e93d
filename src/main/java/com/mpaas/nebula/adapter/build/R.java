package com.mpaas.nebula.adapter.build;

public final class R {

    public static final class color {
        public static final int H5_AU_COLOR_SEARCH_INPUT_HINT = 2131099709;
        public static final int H5_AU_COLOR_SEARCH_INPUT_ICON = 2131099710;
        public static final int h5_web_loading_default_bg = 2131100175;
        public static final int h5_web_loading_dot_dark = 2131100176;
        public static final int h5_web_loading_dot_dark_new = 2131100177;
        public static final int h5_web_loading_dot_light = 2131100178;
        public static final int h5_web_loading_dot_light_new = 2131100179;
        public static final int h5_web_loading_text = 2131100180;
        public static final int mpadapter_UIControlStateHighlighted = 2131100683;
        public static final int mpadapter_black = 2131100684;
        public static final int mpadapter_gray = 2131100685;

        private color() {
        }
    }

    public static final class dimen {
        public static final int h5_loading_back_button_width = 2131165639;
        public static final int h5_loading_divider_height = 2131165643;
        public static final int h5_loading_divider_width = 2131165644;
        public static final int h5_loading_dot_margin = 2131165645;
        public static final int h5_loading_dot_margin_center = 2131165646;
        public static final int h5_loading_dot_margin_top = 2131165647;
        public static final int h5_loading_dot_margin_top_new = 2131165648;
        public static final int h5_loading_dot_size = 2131165649;
        public static final int h5_loading_icon_margin_top = 2131165650;
        public static final int h5_loading_icon_size = 2131165651;
        public static final int h5_loading_title_height = 2131165652;
        public static final int h5_loading_title_margin_left = 2131165653;
        public static final int h5_loading_title_margin_top = 2131165654;
        public static final int h5_loading_title_margin_top_new = 2131165655;
        public static final int h5_loading_title_width = 2131165656;
        public static final int h5_loading_titlebar_height = 2131165657;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int default_nebulaadapter_loading_icon = 2131231154;
        public static final int h5_title_bar_back_btn = 2131231293;
        public static final int h5_title_bar_back_btn_press = 2131231295;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_bg_selector = 2131231742;
        public static final int mp_nebula_adapter_h5_title_bar_back_btn_selector = 2131231743;
        public static final int mpaas_default_title_back = 2131231745;
        public static final int mpaas_default_title_close = 2131231746;
        public static final int mpadapter_btn_keyboard_key = 2131231747;
        public static final int mpadapter_ic_ime_delete = 2131231748;
        public static final int mpadapter_iconfont_enter = 2131231749;

        private drawable() {
        }
    }

    public static final class id {
        public static final int h5_bt_image = 2131297528;
        public static final int h5_bt_image1 = 2131297529;
        public static final int h5_bt_options = 2131297530;
        public static final int h5_bt_options1 = 2131297531;
        public static final int h5_bt_text = 2131297532;
        public static final int h5_bt_text1 = 2131297533;
        public static final int h5_h_divider_intitle = 2131297567;
        public static final int h5_ll_title = 2131297578;
        public static final int h5_nav_close = 2131297598;
        public static final int h5_nav_options = 2131297603;
        public static final int h5_nav_options1 = 2131297604;
        public static final int h5_rl_title = 2131297616;
        public static final int h5_rl_title_bar = 2131297617;
        public static final int h5_status_bar_adjust_view = 2131297624;
        public static final int h5_title_bar = 2131297632;
        public static final int h5_title_bar_layout = 2131297633;
        public static final int h5_tv_nav_back = 2131297636;
        public static final int h5_tv_subtitle = 2131297641;
        public static final int h5_tv_title = 2131297642;
        public static final int h5_tv_title_img = 2131297643;
        public static final int h5_v_divider = 2131297644;
        public static final int keyboard_layout = 2131298146;
        public static final int keyboard_view = 2131298147;
        public static final int my_longclickdialog_itemtxt = 2131298672;

        private id() {
        }
    }

    public static final class layout {
        public static final int mp_nebula_adapter_h5_keyboard = 2131493377;
        public static final int mpaas_default_title_bar = 2131493383;

        private layout() {
        }
    }

    public static final class string {
        public static final int add_favorites_failed = 2131755137;
        public static final int add_favorites_success = 2131755138;
        public static final int cancel = 2131755462;
        public static final int canceldownload = 2131755469;
        public static final int dec_qrcode = 2131755589;
        public static final int download = 2131755676;
        public static final int downloadfail = 2131755688;
        public static final int downloading = 2131755689;
        public static final int downloadsuccess = 2131755690;
        public static final int favoriteurl = 2131755734;
        public static final int getcontact_failed_auth = 2131755767;
        public static final int h5_app_update_data = 2131755801;
        public static final int h5_biz_cannot_find_service = 2131755803;
        public static final int h5_biz_cannot_save_result = 2131755804;
        public static final int h5_biz_no_permission = 2131755805;
        public static final int h5_biz_service_already_started = 2131755806;
        public static final int h5_cancel = 2131755813;
        public static final int h5_choose_album = 2131755815;
        public static final int h5_download_warn = 2131755830;
        public static final int h5_download_warn_not_wifi = 2131755831;
        public static final int h5_download_warn_title = 2131755832;
        public static final int h5_error_app_msg = 2131755836;
        public static final int h5_error_getAppInfo = 2131755837;
        public static final int h5_error_message = 2131755838;
        public static final int h5_file_notFound = 2131755849;
        public static final int h5_list_empty = 2131755857;
        public static final int h5_no_right = 2131755894;
        public static final int h5_no_right_invoke = 2131755895;
        public static final int h5_photo = 2131755899;
        public static final int h5_provider = 2131755900;
        public static final int h5_shareurl = 2131755926;
        public static final int h5_update_again = 2131755937;
        public static final int h5_update_fail = 2131755938;
        public static final int h5_update_loading = 2131755939;
        public static final int h5_upload_file = 2131755940;
        public static final int h5_video = 2131755942;
        public static final int inputsafe = 2131756255;
        public static final int invalidparam = 2131756262;
        public static final int locate_failed = 2131756402;
        public static final int locate_failed_auth = 2131756403;
        public static final int locate_failed_gps = 2131756404;
        public static final int locate_net_error = 2131756406;
        public static final int locate_timeout = 2131756407;
        public static final int locationmsg = 2131756410;
        public static final int locationnegbtn = 2131756411;
        public static final int locationposbtn = 2131756412;
        public static final int logoutfail = 2131756445;
        public static final int long_string_error = 2131756446;
        public static final int lossparam = 2131756447;
        public static final int nav_share = 2131756730;
        public static final int networkbusi = 2131756750;
        public static final int norightinvoke = 2131756783;
        public static final int not_get_value = 2131756787;
        public static final int notagreeuseloc = 2131756791;
        public static final int ok = 2131756804;
        public static final int ppdownload = 2131757021;
        public static final int registerfail = 2131757165;
        public static final int rpc_exception = 2131757206;
        public static final int rpc_exception_message = 2131757207;
        public static final int save_failed = 2131757213;
        public static final int save_image_failed = 2131757214;
        public static final int save_image_to = 2131757215;
        public static final int save_to_phone = 2131757218;
        public static final int send_to_contact = 2131757421;
        public static final int send_to_favorites = 2131757422;
        public static final int startdownload = 2131757486;
        public static final int syncupfail = 2131757739;
        public static final int whetherdownload = 2131758577;
        public static final int wifidownload = 2131758578;

        private string() {
        }
    }

    public static final class style {
        public static final int mp_nebula_adapter_TransparentNoAnimationTheme = 2131821423;
        public static final int mp_nebula_adapter_h5noTitleTransBgDialogStyle = 2131821424;

        private style() {
        }
    }

    public static final class xml {
        public static final int mpadapter_h5_input_num = 2131951620;

        private xml() {
        }
    }

    private R() {
    }
}
