package com.mpaas.mriver.jsapi;

public final class R {
	private R() {}

	public static final class array {
		public static final int city_multi_pinyin = 0x7f030004;

		private array() {}
	}

	public static final class color {
		public static final int citylist_item_TextColorBlack = 0x7f0600b3;

		public static final int citylist_item_click_color = 0x7f0600b4;

		public static final int citylist_item_default_color = 0x7f0600b5;

		public static final int client_bg = 0x7f0600b6;

		public static final int mr_color_search_input_bg = 0x7f06040e;

		public static final int mr_color_search_input_icon = 0x7f06040f;

		public static final int mr_poi_snippet = 0x7f060410;

		public static final int mr_poi_title = 0x7f060411;

		public static final int regionlist_bg = 0x7f0604f4;

		public static final int regionlist_divider = 0x7f0604f5;

		public static final int regionlist_selected_region = 0x7f0604f6;

		public static final int switch_tab_text_color_click = 0x7f060544;

		public static final int switch_tab_text_color_default = 0x7f060545;

		private color() {}
	}

	public static final class dimen {
		public static final int MR_BL_LARGE = 0x7f070049;

		public static final int MR_BL_SMALL = 0x7f07004a;

		public static final int MR_SEARCH_BAR_HINT_HEIGHT = 0x7f07004b;

		private dimen() {}
	}

	public static final class drawable {
		public static final int mr_cursor_drawable = 0x7f080408;

		public static final int mr_item_bg = 0x7f08040b;

		public static final int mr_item_highlight_bg = 0x7f08040c;

		public static final int mr_item_hot_city_bg = 0x7f08040d;

		public static final int mr_item_hot_city_bg_highlight = 0x7f08040e;

		public static final int mr_item_hot_city_bg_normal = 0x7f08040f;

		public static final int mr_item_normal_bg = 0x7f080410;

		public static final int mr_search_bar_input_2dp_corner_bg = 0x7f080411;

		public static final int mriver_map_custom_info_bubble = 0x7f080417;

		public static final int mriver_map_marker = 0x7f080418;

		public static final int mriver_nav_goto = 0x7f08041a;

		private drawable() {}
	}

	public static final class id {
		public static final int badge = 0x7f090165;

		public static final int blade = 0x7f0901a3;

		public static final int city = 0x7f09029d;

		public static final int container = 0x7f090301;

		public static final int gridLayout = 0x7f0904cf;

		public static final int list = 0x7f0907b8;

		public static final int map_container = 0x7f090871;

		public static final int page = 0x7f090a17;

		public static final int page_index = 0x7f090a18;

		public static final int pois = 0x7f090abc;

		public static final int search_bar = 0x7f090cd3;

		public static final int search_bar_layout = 0x7f090cd4;

		public static final int search_bg = 0x7f090cd5;

		public static final int search_clear_btn = 0x7f090cd9;

		public static final int search_icon = 0x7f090ced;

		public static final int search_input_box = 0x7f090cee;

		public static final int search_no_result = 0x7f090cf3;

		public static final int snippet = 0x7f090d8e;

		public static final int text = 0x7f090e20;

		public static final int title = 0x7f090e88;

		public static final int title_bar = 0x7f090e91;

		public static final int titleBar = 0x7f090e89;

		private id() {}
	}

	public static final class layout {
		public static final int mr_activity_chooselocation = 0x7f0c0208;

		public static final int mr_activity_city_select = 0x7f0c0209;

		public static final int mr_item_city = 0x7f0c020a;

		public static final int mr_item_footer = 0x7f0c020b;

		public static final int mr_item_hot_city = 0x7f0c020c;

		public static final int mr_item_hotcities = 0x7f0c020d;

		public static final int mr_item_poi = 0x7f0c020e;

		public static final int mr_item_section = 0x7f0c020f;

		public static final int mr_search_bar_layout = 0x7f0c0210;

		public static final int mriver_activity_map = 0x7f0c0212;

		public static final int mriver_activity_page_list = 0x7f0c0213;

		public static final int mriver_item_page_image = 0x7f0c0215;

		public static final int mriver_view_info_window = 0x7f0c021f;

		private layout() {}
	}

	public static final class string {
		public static final int city_search_box_hint = 0x7f100209;

		public static final int cityselect_search_no_result = 0x7f10020b;

		public static final int h5_save_image_failed = 0x7f100382;

		public static final int h5_save_image_to = 0x7f100383;

		public static final int h5_save_to_phone = 0x7f100385;

		public static final int h5_server_error = 0x7f10038f;

		public static final int h5p_select_photo_from_album = 0x7f1003a9;

		public static final int h5p_take_picture = 0x7f1003ab;

		public static final int mr_baidu_map = 0x7f1005fe;

		public static final int mr_baidu_map_not_installed = 0x7f1005ff;

		public static final int mr_city_select = 0x7f100600;

		public static final int mr_iconfont_cancel = 0x7f10060d;

		public static final int mr_iconfont_search = 0x7f10060e;

		public static final int mr_locate_in_progress = 0x7f10060f;

		public static final int mr_location_failure = 0x7f100610;

		public static final int mr_location_perm_required = 0x7f100611;

		public static final int mr_poiselect_search_hint_2 = 0x7f100612;

		public static final int mriver_amap = 0x7f100613;

		public static final int str_default_choose_img = 0x7f1009d2;

		private string() {}
	}
}
