/*
 * Mirrors the library's generated resource ids as plain static int fields, grouped by resource
 * type: animations, attributes, colors, dimensions, drawables, view ids, layouts, strings, styles
 * and styleable arrays. Each nested class copies its values out of the matching R class when that
 * nested class is first initialized. Callers read the values from these fields at run time; the
 * compiler does not inline them into the calling code. No methods run, no call order is needed,
 * and the nested classes share no state. Each one initializes independently, the first time code
 * touches one of its fields.
 */
package com.mpaas.mriver.integration;

import com.mpaas.mriver.R;

/**
 * Exposes the resource ids of {@link R} as static fields.
 */
public final class MriverResourceIds {
    /**
     * Animation resource ids copied from R.anim. Touching any field here initializes only this
     * nested class, not its siblings or the outer class's other members. The outer class has no
     * static state of its own, so only the group that is used gets loaded.
     */
    public static final class anim {
        /**
         * None of these fields is final, so none is a compile-time constant. The Java compiler
         * cannot inline them into callers, and each read fetches whatever the static block stored.
         * Code compiled against this class therefore keeps working if the values in R change, as
         * long as the names still exist.
         */
        public static int mriver_slide_in_left;
        public static int mriver_slide_in_no_anim;
        public static int mriver_slide_in_right;
        public static int mriver_slide_out_left;
        public static int mriver_slide_out_no_anim;
        public static int mriver_slide_out_right;
        public static int mriver_tiny_menu_in;
        public static int mriver_tiny_menu_out;

        static {
            // The assignments follow a different order than the declarations, and that is
            // harmless. Each line copies one independent value from R, and no line reads another
            // field of this class. The JVM runs the block once, under its class-initialization
            // lock, so any thread that reads a field sees every assignment finished. A field
            // declared above but left out of this block would keep Java's default 0 instead of its
            // resource id. Here all 8 declared fields are assigned exactly once.
            mriver_slide_in_left = R.anim.mriver_slide_in_left;
            mriver_slide_in_right = R.anim.mriver_slide_in_right;
            mriver_slide_out_left = R.anim.mriver_slide_out_left;
            mriver_slide_out_right = R.anim.mriver_slide_out_right;
            mriver_slide_out_no_anim = R.anim.mriver_slide_out_no_anim;
            mriver_slide_in_no_anim = R.anim.mriver_slide_in_no_anim;
            mriver_tiny_menu_in = R.anim.mriver_tiny_menu_in;
            mriver_tiny_menu_out = R.anim.mriver_tiny_menu_out;
        }
    }

    /**
     * Ids of the attributes themselves, as used in theme or XML attribute lookups. These are a
     * different kind of value from the int fields in styleable, which are positions inside an
     * attribute array. For example, attr.umanoPanelHeight identifies the attribute, while
     * styleable.SlidingUpPanelLayout_umanoPanelHeight is the slot to read in a TypedArray. Using
     * one where the other is expected reads the wrong slot or the wrong resource.
     */
    public static final class attr {
        public static int layout_auto_not_change;
        public static int umanoAnchorPoint;
        public static int umanoClipPanel;
        public static int umanoDragView;
        public static int umanoFadeColor;
        public static int umanoFlingVelocity;
        public static int umanoInitialState;
        public static int umanoOverlay;
        public static int umanoPanelHeight;
        public static int umanoParallaxOffset;
        public static int umanoScrollInterpolator;
        public static int umanoScrollableView;
        public static int umanoShadowHeight;

        static {
            // All 13 declared fields are assigned here. The 12 umano fields match one-for-one the
            // 12 SlidingUpPanelLayout index fields in styleable, and layout_auto_not_change
            // matches the one AutoLayout_Layout index. Adding an attribute that is read through an
            // array therefore needs an entry in both classes.
            umanoFadeColor = R.attr.umanoFadeColor;
            umanoPanelHeight = R.attr.umanoPanelHeight;
            umanoShadowHeight = R.attr.umanoShadowHeight;
            umanoParallaxOffset = R.attr.umanoParallaxOffset;
            umanoFlingVelocity = R.attr.umanoFlingVelocity;
            umanoDragView = R.attr.umanoDragView;
            umanoClipPanel = R.attr.umanoClipPanel;
            umanoOverlay = R.attr.umanoOverlay;
            umanoScrollableView = R.attr.umanoScrollableView;
            umanoAnchorPoint = R.attr.umanoAnchorPoint;
            umanoInitialState = R.attr.umanoInitialState;
            umanoScrollInterpolator = R.attr.umanoScrollInterpolator;
            // Renaming or removing a resource in R turns the matching line into a compile error.
            // Stale entries cannot silently survive here.
            layout_auto_not_change = R.attr.layout_auto_not_change;
        }
    }

    /**
     * Color resource ids, not ARGB color values. A caller must resolve an id through Resources or
     * Context, for example with getColor, to get the actual color int. Passing the raw id where a
     * color int is expected yields an unrelated color.
     */
    public static final class color {
        public static int h5_transparent;
        public static int mriver_console_toggle_button_background;
        public static int mriver_default_menu_bg;
        public static int mriver_menu_action_text_color;
        public static int mriver_menu_item_text_color;
        public static int mriver_nav_bar;
        public static int mriver_nav_bar_bottomline;
        public static int mriver_provider;
        public static int mriver_provider_text;
        public static int mriver_title_bar_icon_color;
        public static int mriver_web_loading_bottom_tip_text;
        public static int mriver_web_loading_default_bg;
        public static int mriver_web_loading_dot_dark_new;
        public static int mriver_web_loading_dot_light_new;
        public static int mriver_web_loading_text;
        public static int mriver_white;
        /**
         * This field and mriver_console_toggle_button_background are separate R entries, and each
         * copies only its own value. Changing one resource leaves the other field untouched.
         */
        public static int mrv_console_toggle_button_background;
        public static int tiny_menu_item_add_to_home;
        public static int tiny_menu_item_backHome;
        public static int tiny_menu_item_default;
        public static int tiny_menu_item_favorite;
        public static int tiny_menu_item_message;
        public static int tiny_menu_item_relaunch;
        public static int tiny_menu_item_share;
        public static int tiny_menu_item_shortcut;

        static {
            // Each of the 25 declared color fields gets exactly one assignment in this block. When
            // adding a color, put both the declaration and the assignment in place, or the new
            // field reads 0.
            h5_transparent = R.color.h5_transparent;
            mriver_menu_item_text_color = R.color.mriver_menu_item_text_color;
            mriver_menu_action_text_color = R.color.mriver_menu_action_text_color;
            mriver_default_menu_bg = R.color.mriver_default_menu_bg;
            mrv_console_toggle_button_background = R.color.mrv_console_toggle_button_background;
            mriver_title_bar_icon_color = R.color.mriver_title_bar_icon_color;
            tiny_menu_item_add_to_home = R.color.tiny_menu_item_add_to_home;
            tiny_menu_item_default = R.color.tiny_menu_item_default;
            tiny_menu_item_shortcut = R.color.tiny_menu_item_shortcut;
            tiny_menu_item_relaunch = R.color.tiny_menu_item_relaunch;
            tiny_menu_item_message = R.color.tiny_menu_item_message;
            tiny_menu_item_favorite = R.color.tiny_menu_item_favorite;
            tiny_menu_item_share = R.color.tiny_menu_item_share;
            tiny_menu_item_backHome = R.color.tiny_menu_item_backHome;
            mriver_console_toggle_button_background = R.color.mriver_console_toggle_button_background;
            mriver_provider = R.color.mriver_provider;
            mriver_provider_text = R.color.mriver_provider_text;
            mriver_white = R.color.mriver_white;
            mriver_nav_bar = R.color.mriver_nav_bar;
            mriver_nav_bar_bottomline = R.color.mriver_nav_bar_bottomline;
            mriver_web_loading_text = R.color.mriver_web_loading_text;
            mriver_web_loading_dot_dark_new = R.color.mriver_web_loading_dot_dark_new;
            mriver_web_loading_dot_light_new = R.color.mriver_web_loading_dot_light_new;
            mriver_web_loading_default_bg = R.color.mriver_web_loading_default_bg;
            mriver_web_loading_bottom_tip_text = R.color.mriver_web_loading_bottom_tip_text;
        }
    }

    /**
     * Dimension resource ids. The pixel size comes only from resolving an id, for example with
     * getDimensionPixelSize or getDimension, which applies the current display density. The id
     * itself carries no measurement.
     */
    public static final class dimen {
        public static int mriver_loading_back_button_width;
        public static int mriver_loading_bottom_tip_height;
        public static int mriver_loading_bottom_tip_margin_bottom;
        public static int mriver_loading_bottom_tip_width;
        public static int mriver_loading_dot_margin;
        public static int mriver_loading_dot_margin_top;
        public static int mriver_loading_dot_size;
        public static int mriver_loading_icon_margin_top;
        public static int mriver_loading_icon_size;
        public static int mriver_loading_title_height;
        public static int mriver_loading_title_margin_top;
        public static int mriver_loading_title_width;
        public static int mriver_loading_titlebar_height;
        public static int mriver_nav_button_text;
        public static int mriver_nav_subtitle_text;
        public static int mriver_nav_title_text;
        public static int mriver_right_view_divider_padding;
        public static int mriver_right_view_divider_width;
        public static int mriver_right_view_icon_size;
        public static int mriver_right_view_margin_horizontal;
        public static int mriver_right_view_margin_vertical;
        public static int mriver_right_view_width;
        public static int mriver_right_view_width_one_button;
        public static int mriver_title_height;
        public static int mriver_title_nav_back_icon_size;
        public static int tiny_modal_menu_height;
        public static int tiny_modal_menu_item_first_padding;
        public static int tiny_modal_menu_item_width;

        static {
            // All 28 declared dimension fields are assigned here. The declarations are sorted by
            // name while the assignments are grouped by use, so check both lists when editing.
            mriver_title_height = R.dimen.mriver_title_height;
            mriver_title_nav_back_icon_size = R.dimen.mriver_title_nav_back_icon_size;
            mriver_right_view_width = R.dimen.mriver_right_view_width;
            mriver_right_view_width_one_button = R.dimen.mriver_right_view_width_one_button;
            mriver_right_view_icon_size = R.dimen.mriver_right_view_icon_size;
            mriver_right_view_margin_vertical = R.dimen.mriver_right_view_margin_vertical;
            mriver_right_view_margin_horizontal = R.dimen.mriver_right_view_margin_horizontal;
            mriver_right_view_divider_width = R.dimen.mriver_right_view_divider_width;
            mriver_right_view_divider_padding = R.dimen.mriver_right_view_divider_padding;
            mriver_nav_button_text = R.dimen.mriver_nav_button_text;
            mriver_nav_title_text = R.dimen.mriver_nav_title_text;
            mriver_nav_subtitle_text = R.dimen.mriver_nav_subtitle_text;
            mriver_loading_bottom_tip_height = R.dimen.mriver_loading_bottom_tip_height;
            mriver_loading_bottom_tip_margin_bottom = R.dimen.mriver_loading_bottom_tip_margin_bottom;
            mriver_loading_bottom_tip_width = R.dimen.mriver_loading_bottom_tip_width;
            mriver_loading_titlebar_height = R.dimen.mriver_loading_titlebar_height;
            mriver_loading_back_button_width = R.dimen.mriver_loading_back_button_width;
            mriver_loading_title_width = R.dimen.mriver_loading_title_width;
            mriver_loading_title_height = R.dimen.mriver_loading_title_height;
            mriver_loading_title_margin_top = R.dimen.mriver_loading_title_margin_top;
            mriver_loading_icon_size = R.dimen.mriver_loading_icon_size;
            mriver_loading_icon_margin_top = R.dimen.mriver_loading_icon_margin_top;
            mriver_loading_dot_size = R.dimen.mriver_loading_dot_size;
            mriver_loading_dot_margin = R.dimen.mriver_loading_dot_margin;
            mriver_loading_dot_margin_top = R.dimen.mriver_loading_dot_margin_top;
            tiny_modal_menu_item_width = R.dimen.tiny_modal_menu_item_width;
            tiny_modal_menu_item_first_padding = R.dimen.tiny_modal_menu_item_first_padding;
            tiny_modal_menu_height = R.dimen.tiny_modal_menu_height;
        }
    }

    /**
     * Drawable resource ids. A drawable is loaded only when an id is passed to a resource or view
     * API, and each field holds just the int id.
     */
    public static final class drawable {
        public static int mr_above_shadow;
        public static int mr_below_shadow;
        public static int mr_halfscreen_arrow;
        public static int mr_halfscreen_close;
        public static int mriver_close_btn_bg;
        public static int mriver_close_btn_bg_white;
        public static int mriver_default_loading_icon;
        public static int mriver_loading_bg;
        public static int mriver_loading_view_bg;
        public static int mriver_menu_item_bg;
        public static int mriver_title_bar_progress;
        public static int mriver_title_bar_progress_bg;
        public static int mriver_title_bar_progress_bg_white;
        public static int mriver_title_bar_progress_white;
        public static int mriver_title_btn_bg_r_left;
        public static int mriver_title_btn_bg_r_right;
        public static int mriver_toast_exception;
        public static int mriver_toast_false;
        public static int mriver_toast_ok;
        public static int mriver_wv_progress;
        public static int tiny_modal_menu_bg;
        public static int tiny_modal_menu_item_bg;

        static {
            // Each of the 22 declared drawable fields is copied once from R.drawable. An omitted
            // line would leave its field at 0.
            mriver_title_btn_bg_r_left = R.drawable.mriver_title_btn_bg_r_left;
            mriver_title_btn_bg_r_right = R.drawable.mriver_title_btn_bg_r_right;
            mriver_close_btn_bg = R.drawable.mriver_close_btn_bg;
            mriver_close_btn_bg_white = R.drawable.mriver_close_btn_bg_white;
            mriver_title_bar_progress = R.drawable.mriver_title_bar_progress;
            mriver_title_bar_progress_bg = R.drawable.mriver_title_bar_progress_bg;
            mriver_loading_bg = R.drawable.mriver_loading_bg;
            mriver_default_loading_icon = R.drawable.mriver_default_loading_icon;
            mriver_loading_view_bg = R.drawable.mriver_loading_view_bg;
            mr_above_shadow = R.drawable.mr_above_shadow;
            mr_below_shadow = R.drawable.mr_below_shadow;
            mriver_wv_progress = R.drawable.mriver_wv_progress;
            mriver_menu_item_bg = R.drawable.mriver_menu_item_bg;
            mr_halfscreen_arrow = R.drawable.mr_halfscreen_arrow;
            mr_halfscreen_close = R.drawable.mr_halfscreen_close;
            mriver_toast_ok = R.drawable.mriver_toast_ok;
            mriver_toast_false = R.drawable.mriver_toast_false;
            mriver_toast_exception = R.drawable.mriver_toast_exception;
            mriver_title_bar_progress_white = R.drawable.mriver_title_bar_progress_white;
            mriver_title_bar_progress_bg_white = R.drawable.mriver_title_bar_progress_bg_white;
            tiny_modal_menu_bg = R.drawable.tiny_modal_menu_bg;
            tiny_modal_menu_item_bg = R.drawable.tiny_modal_menu_item_bg;
        }
    }

    /**
     * View ids as assigned in R.id, for use with findViewById and similar lookups. Such a lookup
     * returns null when the current view hierarchy has no view with that id, so holding a valid id
     * here does not guarantee a view exists.
     */
    public static final class id {
        /**
         * Declared alphabetically, which makes a missing or duplicate name easy to spot against
         * R.id when adding entries.
         */
        public static int about_icon;
        public static int adView;
        public static int anchored;
        public static int close_menu;
        public static int collapsed;
        public static int content_id;
        public static int embeded_fragment_container;
        public static int empty_close_view;
        public static int expanded;
        public static int fragment_container;
        public static int h5_bt_image;
        public static int h5_bt_image1;
        public static int h5_bt_options;
        public static int h5_bt_options1;
        public static int h5_bt_text;
        public static int h5_bt_text1;
        public static int h5_embed_title_search;
        public static int h5_embed_title_search_stub;
        public static int h5_h_divider;
        public static int h5_h_divider_intitle;
        public static int h5_iv_bg_image;
        public static int h5_ll_lv_nav_title;
        public static int h5_ll_lv_title_loading;
        public static int h5_ll_title;
        public static int h5_ll_title_stub;
        public static int h5_loading_body;
        public static int h5_loading_message;
        public static int h5_loading_progress;
        public static int h5_lv_nav_back_loading;
        public static int h5_nav_close;
        public static int h5_nav_loading_loading;
        public static int h5_nav_options;
        public static int h5_nav_options1;
        public static int h5_pb_progress;
        public static int h5_pullrefresh_loading;
        public static int h5_pullrefresh_progress;
        public static int h5_rl_title;
        public static int h5_rl_title_bar;
        public static int h5_status_bar_adjust_view;
        public static int h5_title_bar;
        public static int h5_title_bar_layout;
        public static int h5_tv_nav_back;
        public static int h5_tv_nav_back_to_home;
        public static int h5_tv_title;
        public static int h5_tv_title_img;
        public static int h5_web_content;
        public static int halfscreen_main_title;
        public static int halfscreen_mask_view;
        public static int halfscreen_slide_view;
        public static int hidden;
        public static int menu_action_content;
        public static int menu_action_text;
        public static int menu_area;
        public static int menu_content;
        public static int menu_item_font_icon;
        public static int menu_item_img_icon;
        public static int menu_item_text;
        public static int menu_title;
        public static int mr_content_img_stub;
        public static int mr_nav_loading;
        public static int mr_nav_loading_stub;
        public static int mr_pc_container;
        public static int nebulax_root_view;
        public static int nebulax_wrapper_view;
        public static int refresh_overView;
        public static int splash_container;
        public static int stub_pb_progress;
        public static int tab_container;
        public static int tiny_app_desc;
        public static int tiny_app_empty_view_close;
        public static int tiny_app_enter_icon;
        public static int tiny_app_enter_title_icon;
        public static int tiny_app_icon;
        public static int tiny_app_menu_bottom;
        public static int tiny_app_menu_close;
        public static int tiny_app_menu_top;
        public static int tiny_app_name;
        public static int tiny_app_score;
        public static int tiny_app_score_container;
        public static int tiny_app_score_divider;
        public static int tiny_app_score_number_of_people;
        public static int tiny_app_score_star;
        public static int tiny_app_slogan;
        public static int tiny_app_slogan_container;
        public static int tiny_half_app_icon;
        public static int tiny_half_app_name;
        public static int tiny_half_close;
        public static int tiny_menu_item_icon_container;
        public static int tiny_menu_item_iconfont;
        public static int tiny_menu_item_image;
        public static int tiny_menu_item_layout;
        public static int tiny_menu_item_title;
        public static int tiny_menu_modal_dialog_header;
        public static int tiny_menu_modal_dialog_layout;
        public static int tiny_menu_red_dot;
        public static int tiny_menu_red_dot_number;
        public static int tiny_menu_red_dot_tips;
        public static int tiny_menu_title_area;

        static {
            // This is the largest group: 98 declared fields and 98 assignments, one per field. The
            // block copies ids in its own grouping, not in declaration order, so a reviewer must
            // match names, not positions.
            fragment_container = R.id.fragment_container;
            h5_ll_title_stub = R.id.h5_ll_title_stub;
            h5_web_content = R.id.h5_web_content;
            h5_embed_title_search_stub = R.id.h5_embed_title_search_stub;
            h5_rl_title = R.id.h5_rl_title;
            h5_rl_title_bar = R.id.h5_rl_title_bar;
            h5_tv_nav_back_to_home = R.id.h5_tv_nav_back_to_home;
            h5_embed_title_search = R.id.h5_embed_title_search;
            h5_bt_image = R.id.h5_bt_image;
            h5_bt_text = R.id.h5_bt_text;
            h5_h_divider = R.id.h5_h_divider;
            h5_tv_title = R.id.h5_tv_title;
            h5_title_bar = R.id.h5_title_bar;
            h5_tv_title_img = R.id.h5_tv_title_img;
            h5_iv_bg_image = R.id.h5_iv_bg_image;
            h5_tv_nav_back = R.id.h5_tv_nav_back;
            h5_lv_nav_back_loading = R.id.h5_lv_nav_back_loading;
            h5_ll_lv_nav_title = R.id.h5_ll_lv_nav_title;
            h5_ll_title = R.id.h5_ll_title;
            h5_nav_close = R.id.h5_nav_close;
            h5_h_divider_intitle = R.id.h5_h_divider_intitle;
            h5_nav_options = R.id.h5_nav_options;
            h5_bt_image1 = R.id.h5_bt_image1;
            h5_bt_text1 = R.id.h5_bt_text1;
            h5_nav_options1 = R.id.h5_nav_options1;
            h5_ll_lv_title_loading = R.id.h5_ll_lv_title_loading;
            h5_status_bar_adjust_view = R.id.h5_status_bar_adjust_view;
            h5_pb_progress = R.id.h5_pb_progress;
            mr_nav_loading_stub = R.id.mr_nav_loading_stub;
            mr_content_img_stub = R.id.mr_content_img_stub;
            mr_nav_loading = R.id.mr_nav_loading;
            h5_title_bar_layout = R.id.h5_title_bar_layout;
            h5_loading_message = R.id.h5_loading_message;
            h5_loading_progress = R.id.h5_loading_progress;
            h5_loading_body = R.id.h5_loading_body;
            h5_nav_loading_loading = R.id.h5_nav_loading_loading;
            h5_bt_options = R.id.h5_bt_options;
            h5_bt_options1 = R.id.h5_bt_options1;
            mr_pc_container = R.id.mr_pc_container;
            h5_pullrefresh_progress = R.id.h5_pullrefresh_progress;
            h5_pullrefresh_loading = R.id.h5_pullrefresh_loading;
            stub_pb_progress = R.id.stub_pb_progress;
            embeded_fragment_container = R.id.embeded_fragment_container;
            anchored = R.id.anchored;
            collapsed = R.id.collapsed;
            expanded = R.id.expanded;
            hidden = R.id.hidden;
            about_icon = R.id.about_icon;
            empty_close_view = R.id.empty_close_view;
            tiny_half_app_icon = R.id.tiny_half_app_icon;
            tiny_half_app_name = R.id.tiny_half_app_name;
            tiny_half_close = R.id.tiny_half_close;
            tiny_app_icon = R.id.tiny_app_icon;
            tiny_app_name = R.id.tiny_app_name;
            tiny_app_desc = R.id.tiny_app_desc;
            tiny_app_score_container = R.id.tiny_app_score_container;
            tiny_app_score = R.id.tiny_app_score;
            tiny_app_score_number_of_people = R.id.tiny_app_score_number_of_people;
            tiny_app_score_star = R.id.tiny_app_score_star;
            tiny_app_score_divider = R.id.tiny_app_score_divider;
            tiny_app_slogan = R.id.tiny_app_slogan;
            tiny_app_slogan_container = R.id.tiny_app_slogan_container;
            tiny_app_enter_icon = R.id.tiny_app_enter_icon;
            tiny_app_empty_view_close = R.id.tiny_app_empty_view_close;
            tiny_app_enter_title_icon = R.id.tiny_app_enter_title_icon;
            tiny_app_menu_top = R.id.tiny_app_menu_top;
            tiny_app_menu_bottom = R.id.tiny_app_menu_bottom;
            tiny_app_menu_close = R.id.tiny_app_menu_close;
            menu_item_img_icon = R.id.menu_item_img_icon;
            menu_item_font_icon = R.id.menu_item_font_icon;
            menu_item_text = R.id.menu_item_text;
            menu_title = R.id.menu_title;
            menu_content = R.id.menu_content;
            menu_area = R.id.menu_area;
            menu_action_content = R.id.menu_action_content;
            menu_action_text = R.id.menu_action_text;
            tiny_menu_item_image = R.id.tiny_menu_item_image;
            tiny_menu_item_title = R.id.tiny_menu_item_title;
            tiny_menu_item_icon_container = R.id.tiny_menu_item_icon_container;
            tiny_menu_item_iconfont = R.id.tiny_menu_item_iconfont;
            tiny_menu_item_layout = R.id.tiny_menu_item_layout;
            tiny_menu_red_dot = R.id.tiny_menu_red_dot;
            tiny_menu_red_dot_number = R.id.tiny_menu_red_dot_number;
            tiny_menu_title_area = R.id.tiny_menu_title_area;
            tiny_menu_red_dot_tips = R.id.tiny_menu_red_dot_tips;
            tiny_menu_modal_dialog_header = R.id.tiny_menu_modal_dialog_header;
            tiny_menu_modal_dialog_layout = R.id.tiny_menu_modal_dialog_layout;
            close_menu = R.id.close_menu;
            refresh_overView = R.id.refresh_overView;
            adView = R.id.adView;
            splash_container = R.id.splash_container;
            halfscreen_mask_view = R.id.halfscreen_mask_view;
            halfscreen_slide_view = R.id.halfscreen_slide_view;
            tab_container = R.id.tab_container;
            content_id = R.id.content_id;
            halfscreen_main_title = R.id.halfscreen_main_title;
            nebulax_root_view = R.id.nebulax_root_view;
            nebulax_wrapper_view = R.id.nebulax_wrapper_view;
        }
    }

    /**
     * Layout resource ids, passed to LayoutInflater.inflate or setContentView to build a view
     * tree. The view ids in the id class refer to views inside these layouts.
     */
    public static final class layout {
        public static int layout_mr_trans_and_half;
        public static int layout_mriver_main;
        public static int mr_title_nav_loading;
        public static int mriver_content_image_bg;
        public static int mriver_loading;
        public static int mriver_loading_fragment;
        public static int mriver_loading_view;
        public static int mriver_menu_item;
        public static int mriver_menu_layout_xml;
        public static int mriver_page_content;
        public static int mriver_page_progress;
        public static int mriver_pull_header;
        public static int mriver_title_bar;
        public static int tiny_modal_menu_dialog;
        public static int tiny_modal_menu_item;

        static {
            // All 15 declared layout fields are assigned here, each from the R.layout entry of the
            // same name.
            mr_title_nav_loading = R.layout.mr_title_nav_loading;
            layout_mriver_main = R.layout.layout_mriver_main;
            mriver_title_bar = R.layout.mriver_title_bar;
            mriver_page_progress = R.layout.mriver_page_progress;
            mriver_menu_item = R.layout.mriver_menu_item;
            mriver_menu_layout_xml = R.layout.mriver_menu_layout_xml;
            mriver_pull_header = R.layout.mriver_pull_header;
            mriver_loading_view = R.layout.mriver_loading_view;
            mriver_loading_fragment = R.layout.mriver_loading_fragment;
            mriver_loading = R.layout.mriver_loading;
            mriver_page_content = R.layout.mriver_page_content;
            mriver_content_image_bg = R.layout.mriver_content_image_bg;
            tiny_modal_menu_item = R.layout.tiny_modal_menu_item;
            tiny_modal_menu_dialog = R.layout.tiny_modal_menu_dialog;
            layout_mr_trans_and_half = R.layout.layout_mr_trans_and_half;
        }
    }

    /**
     * String resource ids, resolved to text through getString or a similar call. The families
     * prefixed menu_item_, mriver_menu_item_ and modal_menu_item_ are separate R entries. Each
     * field mirrors exactly one entry, so similar names do not share a value.
     */
    public static final class string {
        public static int bar_back_to_home;
        public static int half_app_provide_service;
        public static int menu_item_about;
        public static int menu_item_add_to_desktop;
        public static int menu_item_add_to_home;
        public static int menu_item_back_to_home;
        public static int menu_item_complaint;
        public static int menu_item_debug;
        public static int menu_item_default;
        public static int menu_item_favorite_icon_font_unicode;
        public static int menu_item_feedback;
        public static int menu_item_message;
        public static int menu_item_official_feedback;
        public static int menu_item_performance;
        public static int menu_item_share;
        public static int menu_item_unfavorite_icon_font_unicode;
        public static int menu_mini_about_icon;
        public static int menu_my_favorite_tiny_app;
        public static int menu_setting_icon;
        public static int modal_menu_item_about;
        public static int modal_menu_item_add_to_home;
        public static int modal_menu_item_alipayHome;
        public static int modal_menu_item_custom_service;
        public static int modal_menu_item_desktop_shortcut;
        public static int modal_menu_item_empty_star;
        public static int modal_menu_item_favorite;
        public static int modal_menu_item_feedback;
        public static int modal_menu_item_full_star;
        public static int modal_menu_item_go_to_homepage;
        public static int modal_menu_item_half_star;
        public static int modal_menu_item_half_star_filled;
        public static int modal_menu_item_message;
        public static int modal_menu_item_order;
        public static int modal_menu_item_refresh;
        public static int modal_menu_item_remove_from_home;
        public static int modal_menu_item_setting;
        public static int modal_menu_item_share;
        public static int more_recent_app_back_to_tiny_home;
        public static int mriver_bar_back_to_home;
        public static int mriver_close;
        public static int mriver_console_toggle_button_text;
        public static int mriver_iconfont_cancel;
        public static int mriver_intergrate_setting;
        public static int mriver_loading_txt;
        public static int mriver_menu_item_about;
        public static int mriver_menu_item_add_to_desktop;
        public static int mriver_menu_item_add_to_home;
        public static int mriver_menu_item_back_to_home;
        public static int mriver_menu_item_complaint;
        public static int mriver_menu_item_debug;
        public static int mriver_menu_item_default;
        public static int mriver_menu_item_feedback;
        public static int mriver_menu_item_message;
        public static int mriver_menu_item_performance;
        public static int mriver_menu_item_share;
        public static int mriver_menu_mini_about_icon;
        public static int mriver_menu_mini_bluetooth;
        public static int mriver_menu_mini_location;
        public static int mriver_menu_mini_record;
        public static int mriver_menu_mini_video;
        public static int mriver_menu_recording;
        public static int mriver_menu_setting_icon;
        public static int mriver_menu_text_back_to_home;
        public static int mriver_menu_text_share;
        public static int mriver_menu_use_bluetooth;
        public static int mriver_menu_use_location;
        public static int mriver_menu_video;
        public static int mriver_more;
        public static int mriver_network_poor;
        public static int mriver_plugin_unauthorized;
        public static int mriver_pull_can_refresh;
        public static int mriver_refreshing;
        public static int mriver_release_to_refresh;
        public static int mriver_request_confirm;
        public static int mriver_request_deny;
        public static int mriver_splash_view_dialog_quit;
        public static int mriver_splash_view_dialog_wait;
        public static int mriver_tiny_menu_arrow_icon_font;
        public static int mriver_title_close_icon_font_unicode;
        public static int mriver_title_more_icon_font_unicode;
        public static int tiny_menu_arrow_icon_font;

        static {
            // All 81 declared string fields are assigned once each in this block. Because the
            // fields are not final, a caller sees the id stored here, not a value fixed when the
            // caller was compiled.
            mriver_close = R.string.mriver_close;
            mriver_more = R.string.mriver_more;
            bar_back_to_home = R.string.bar_back_to_home;
            mriver_intergrate_setting = R.string.mriver_intergrate_setting;
            mriver_menu_setting_icon = R.string.mriver_menu_setting_icon;
            mriver_loading_txt = R.string.mriver_loading_txt;
            menu_my_favorite_tiny_app = R.string.menu_my_favorite_tiny_app;
            mriver_plugin_unauthorized = R.string.mriver_plugin_unauthorized;
            mriver_menu_use_location = R.string.mriver_menu_use_location;
            mriver_menu_use_bluetooth = R.string.mriver_menu_use_bluetooth;
            mriver_menu_mini_location = R.string.mriver_menu_mini_location;
            mriver_menu_mini_bluetooth = R.string.mriver_menu_mini_bluetooth;
            mriver_menu_mini_record = R.string.mriver_menu_mini_record;
            mriver_menu_mini_video = R.string.mriver_menu_mini_video;
            mriver_menu_mini_about_icon = R.string.mriver_menu_mini_about_icon;
            mriver_network_poor = R.string.mriver_network_poor;
            mriver_pull_can_refresh = R.string.mriver_pull_can_refresh;
            mriver_release_to_refresh = R.string.mriver_release_to_refresh;
            mriver_refreshing = R.string.mriver_refreshing;
            menu_setting_icon = R.string.menu_setting_icon;
            half_app_provide_service = R.string.half_app_provide_service;
            mriver_iconfont_cancel = R.string.mriver_iconfont_cancel;
            menu_mini_about_icon = R.string.menu_mini_about_icon;
            mriver_console_toggle_button_text = R.string.mriver_console_toggle_button_text;
            more_recent_app_back_to_tiny_home = R.string.more_recent_app_back_to_tiny_home;
            tiny_menu_arrow_icon_font = R.string.tiny_menu_arrow_icon_font;
            mriver_tiny_menu_arrow_icon_font = R.string.mriver_tiny_menu_arrow_icon_font;
            mriver_request_confirm = R.string.mriver_request_confirm;
            mriver_request_deny = R.string.mriver_request_deny;
            mriver_splash_view_dialog_wait = R.string.mriver_splash_view_dialog_wait;
            mriver_splash_view_dialog_quit = R.string.mriver_splash_view_dialog_quit;
            mriver_title_close_icon_font_unicode = R.string.mriver_title_close_icon_font_unicode;
            mriver_title_more_icon_font_unicode = R.string.mriver_title_more_icon_font_unicode;
            menu_item_performance = R.string.menu_item_performance;
            menu_item_debug = R.string.menu_item_debug;
            menu_item_default = R.string.menu_item_default;
            menu_item_about = R.string.menu_item_about;
            menu_item_back_to_home = R.string.menu_item_back_to_home;
            menu_item_share = R.string.menu_item_share;
            menu_item_complaint = R.string.menu_item_complaint;
            menu_item_add_to_home = R.string.menu_item_add_to_home;
            menu_item_favorite_icon_font_unicode = R.string.menu_item_favorite_icon_font_unicode;
            menu_item_unfavorite_icon_font_unicode = R.string.menu_item_unfavorite_icon_font_unicode;
            menu_item_add_to_desktop = R.string.menu_item_add_to_desktop;
            menu_item_official_feedback = R.string.menu_item_official_feedback;
            menu_item_feedback = R.string.menu_item_feedback;
            menu_item_message = R.string.menu_item_message;
            mriver_bar_back_to_home = R.string.mriver_bar_back_to_home;
            mriver_menu_item_performance = R.string.mriver_menu_item_performance;
            mriver_menu_item_default = R.string.mriver_menu_item_default;
            mriver_menu_item_about = R.string.mriver_menu_item_about;
            mriver_menu_item_share = R.string.mriver_menu_item_share;
            mriver_menu_item_back_to_home = R.string.mriver_menu_item_back_to_home;
            mriver_menu_item_debug = R.string.mriver_menu_item_debug;
            mriver_menu_item_complaint = R.string.mriver_menu_item_complaint;
            mriver_menu_video = R.string.mriver_menu_video;
            mriver_menu_recording = R.string.mriver_menu_recording;
            mriver_menu_text_back_to_home = R.string.mriver_menu_text_back_to_home;
            mriver_menu_text_share = R.string.mriver_menu_text_share;
            mriver_menu_item_add_to_desktop = R.string.mriver_menu_item_add_to_desktop;
            mriver_menu_item_add_to_home = R.string.mriver_menu_item_add_to_home;
            mriver_menu_item_feedback = R.string.mriver_menu_item_feedback;
            mriver_menu_item_message = R.string.mriver_menu_item_message;
            modal_menu_item_message = R.string.modal_menu_item_message;
            modal_menu_item_go_to_homepage = R.string.modal_menu_item_go_to_homepage;
            modal_menu_item_favorite = R.string.modal_menu_item_favorite;
            modal_menu_item_add_to_home = R.string.modal_menu_item_add_to_home;
            modal_menu_item_remove_from_home = R.string.modal_menu_item_remove_from_home;
            modal_menu_item_share = R.string.modal_menu_item_share;
            modal_menu_item_about = R.string.modal_menu_item_about;
            modal_menu_item_setting = R.string.modal_menu_item_setting;
            modal_menu_item_custom_service = R.string.modal_menu_item_custom_service;
            modal_menu_item_order = R.string.modal_menu_item_order;
            modal_menu_item_refresh = R.string.modal_menu_item_refresh;
            modal_menu_item_alipayHome = R.string.modal_menu_item_alipayHome;
            modal_menu_item_full_star = R.string.modal_menu_item_full_star;
            modal_menu_item_half_star = R.string.modal_menu_item_half_star;
            modal_menu_item_half_star_filled = R.string.modal_menu_item_half_star_filled;
            modal_menu_item_empty_star = R.string.modal_menu_item_empty_star;
            modal_menu_item_desktop_shortcut = R.string.modal_menu_item_desktop_shortcut;
            modal_menu_item_feedback = R.string.modal_menu_item_feedback;
        }
    }

    /**
     * Style resource ids, usable with setTheme, dialog or popup constructors, or any API that
     * takes a style id. The field names keep R's spelling exactly, mixed case included.
     */
    public static final class style {
        public static int MriverPopMenuAnim;
        public static int Mriver_Tiny_Pop_Menu_Style;
        public static int mriver_loading_style;
        public static int mriver_pop_menu_style;
        public static int mriver_tablauncher_theme;
        public static int mriver_wb_progress;

        static {
            // All 6 declared style fields are assigned here, each from the same-named R.style
            // entry.
            mriver_tablauncher_theme = R.style.mriver_tablauncher_theme;
            mriver_wb_progress = R.style.mriver_wb_progress;
            mriver_loading_style = R.style.mriver_loading_style;
            mriver_pop_menu_style = R.style.mriver_pop_menu_style;
            MriverPopMenuAnim = R.style.MriverPopMenuAnim;
            Mriver_Tiny_Pop_Menu_Style = R.style.Mriver_Tiny_Pop_Menu_Style;
        }
    }

    /**
     * Unlike the other groups, this class has no static block and sets each field in its
     * declaration. Java runs these initializers in textual order during class initialization, so
     * the effect matches a static block. The int[] fields copy only the array reference, so they
     * point at the same array object as R.styleable. Changing an element through either name
     * changes what both see.
     */
    public static final class styleable {
        /**
         * Passed to obtainStyledAttributes to read the AutoLayout_Layout attributes. The resulting
         * TypedArray is indexed with the int field below, not with the id from attr.
         */
        public static int[] AutoLayout_Layout = R.styleable.AutoLayout_Layout;
        /**
         * A position inside AutoLayout_Layout, not an attribute id. Use it only with a TypedArray
         * obtained from that same array.
         */
        public static int AutoLayout_Layout_layout_auto_not_change = R.styleable.AutoLayout_Layout_layout_auto_not_change;
        /**
         * Attribute array for SlidingUpPanelLayout. The twelve int fields that follow are
         * positions into it, one for each umano attribute declared in attr.
         */
        public static int[] SlidingUpPanelLayout = R.styleable.SlidingUpPanelLayout;
        /**
         * Each of these index fields is valid only for a TypedArray obtained with
         * SlidingUpPanelLayout. Using it with another array reads an unrelated slot or falls
         * outside its length.
         */
        public static int SlidingUpPanelLayout_umanoAnchorPoint = R.styleable.SlidingUpPanelLayout_umanoAnchorPoint;
        public static int SlidingUpPanelLayout_umanoClipPanel = R.styleable.SlidingUpPanelLayout_umanoClipPanel;
        public static int SlidingUpPanelLayout_umanoDragView = R.styleable.SlidingUpPanelLayout_umanoDragView;
        public static int SlidingUpPanelLayout_umanoFadeColor = R.styleable.SlidingUpPanelLayout_umanoFadeColor;
        public static int SlidingUpPanelLayout_umanoFlingVelocity = R.styleable.SlidingUpPanelLayout_umanoFlingVelocity;
        public static int SlidingUpPanelLayout_umanoInitialState = R.styleable.SlidingUpPanelLayout_umanoInitialState;
        public static int SlidingUpPanelLayout_umanoOverlay = R.styleable.SlidingUpPanelLayout_umanoOverlay;
        public static int SlidingUpPanelLayout_umanoPanelHeight = R.styleable.SlidingUpPanelLayout_umanoPanelHeight;
        public static int SlidingUpPanelLayout_umanoParallaxOffset = R.styleable.SlidingUpPanelLayout_umanoParallaxOffset;
        public static int SlidingUpPanelLayout_umanoScrollInterpolator = R.styleable.SlidingUpPanelLayout_umanoScrollInterpolator;
        public static int SlidingUpPanelLayout_umanoScrollableView = R.styleable.SlidingUpPanelLayout_umanoScrollableView;
        public static int SlidingUpPanelLayout_umanoShadowHeight = R.styleable.SlidingUpPanelLayout_umanoShadowHeight;
    }
}
