package com.alibaba.ariver.commonability;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int custom_callout_black_style_arrow_color = 2131100074;
        public static final int custom_callout_black_style_desc_color = 2131100075;
        public static final int custom_callout_black_style_split_color = 2131100076;
        public static final int custom_callout_black_style_time_color = 2131100077;
        public static final int custom_callout_black_style_time_unit_color = 2131100078;
        public static final int custom_callout_white_style_arrow_color = 2131100079;
        public static final int custom_callout_white_style_desc_color = 2131100080;
        public static final int custom_callout_white_style_split_color = 2131100081;
        public static final int custom_callout_white_style_time_color = 2131100082;
        public static final int custom_callout_white_style_time_unit_color = 2131100083;

        private color() {
        }
    }

    public static final class drawable {
        public static final int amap_down = 2131230938;
        public static final int amap_end = 2131230939;
        public static final int amap_start = 2131230940;
        public static final int amap_switch = 2131230941;
        public static final int amap_through = 2131230942;
        public static final int amap_up = 2131230943;
        public static final int bg_map_debug_btn = 2131231036;
        public static final int bg_map_debug_tab_item = 2131231037;
        public static final int custom_callout_right_arrow_black = 2131231144;
        public static final int custom_callout_right_arrow_white = 2131231145;
        public static final int dark_bg = 2131231147;
        public static final int ic_map_debug_logo = 2131231483;
        public static final int infowindow_bg = 2131231645;
        public static final int location = 2131231692;
        public static final int map_texture = 2131231712;
        public static final int map_texture_transparent = 2131231713;
        public static final int marker = 2131231714;
        public static final int node_tree_item_bg = 2131231807;
        public static final int white_bg = 2131232830;

        private drawable() {
        }
    }

    public static final class id {
        public static final int clear_log = 2131296963;
        public static final int close = 2131296971;
        public static final int close_data = 2131296975;
        public static final int copy_data = 2131297061;
        public static final int copy_log = 2131297062;
        public static final int custom_callout_container = 2131297123;
        public static final int custom_callout_desc = 2131297124;
        public static final int custom_callout_left_layout = 2131297125;
        public static final int custom_callout_left_value = 2131297126;
        public static final int custom_callout_left_value_unit = 2131297127;
        public static final int custom_callout_right_arrow = 2131297128;
        public static final int custom_callout_right_desc = 2131297129;
        public static final int custom_callout_split_line = 2131297130;
        public static final int custom_callout_sub_desc = 2131297131;
        public static final int data_content = 2131297148;
        public static final int data_tree = 2131297149;
        public static final int icon_from_view_animation = 2131297727;
        public static final int icon_from_view_icon = 2131297728;
        public static final int icon_from_view_str = 2131297729;
        public static final int id_icon = 2131297774;
        public static final int id_label = 2131297775;
        public static final int log = 2131298354;
        public static final int log_content = 2131298355;
        public static final int log_list = 2131298356;
        public static final int log_tab = 2131298358;
        public static final int logo = 2131298371;
        public static final int main_content = 2131298400;
        public static final int main_tab = 2131298404;
        public static final int mask = 2131298484;
        public static final int title = 2131299976;

        private id() {
        }
    }

    public static final class layout {
        public static final int custom_callout_layout = 2131493094;
        public static final int custom_callout_title_style_layout = 2131493095;
        public static final int custom_callout_white_style_layout = 2131493096;
        public static final int default_callout_layout = 2131493103;
        public static final int item_map_debug_log_list = 2131493263;
        public static final int layout_map_debug_layer = 2131493314;
        public static final int layout_map_debug_panel = 2131493315;
        public static final int marker_icon_from_view = 2131493363;
        public static final int marker_icon_from_view_style_4 = 2131493364;
        public static final int node_tree_item_layout = 2131493437;

        private layout() {
        }
    }

    public static final class string {
        public static final int h5_add_contact_create = 2131755794;
        public static final int h5_add_contact_update = 2131755795;
        public static final int h5_add_contact_wechat = 2131755796;
        public static final int tiny_nfc_service_name = 2131757799;

        private string() {
        }
    }
}
