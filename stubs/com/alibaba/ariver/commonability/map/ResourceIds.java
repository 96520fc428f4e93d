// Stand-in for com.alibaba.ariver.commonability.map.ResourceIds of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map;

import com.alibaba.ariver.commonability.R;

/** The map component's resources, by the ids of the common abilities' R. */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class drawable {
        public static final int amap_down = R.drawable.amap_down;
        public static final int amap_end = R.drawable.amap_end;
        public static final int amap_start = R.drawable.amap_start;
        public static final int amap_switch = R.drawable.amap_switch;
        public static final int amap_through = R.drawable.amap_through;
        public static final int amap_up = R.drawable.amap_up;
        public static final int location = R.drawable.location;
    }

    public static final class id {
        public static final int clear_log = R.id.clear_log;
        public static final int close = R.id.close;
        public static final int close_data = R.id.close_data;
        public static final int copy_data = R.id.copy_data;
        public static final int copy_log = R.id.copy_log;
        public static final int data_content = R.id.data_content;
        public static final int data_tree = R.id.data_tree;
        public static final int id_icon = R.id.id_icon;
        public static final int id_label = R.id.id_label;
        public static final int log = R.id.log;
        public static final int log_content = R.id.log_content;
        public static final int log_list = R.id.log_list;
        public static final int log_tab = R.id.log_tab;
        public static final int main_tab = R.id.main_tab;
        public static final int mask = R.id.mask;
        public static final int title = R.id.title;
    }

    public static final class layout {
        public static final int item_map_debug_log_list = R.layout.item_map_debug_log_list;
        public static final int layout_map_debug_panel = R.layout.layout_map_debug_panel;
        public static final int node_tree_item_layout = R.layout.node_tree_item_layout;
    }
}
