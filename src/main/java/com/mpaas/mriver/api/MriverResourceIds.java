/*
 * Re-exposes resource identifiers from com.mpaas.mriver.R under one public type, grouped into
 * nested classes named after the R classes they read: styleable, id, layout, dimen, anim, attr,
 * string, style, drawable and color. Each field is a public static, non-final copy of the R field
 * with the same name. It is assigned when its nested class is first initialized, so callers read
 * it at run time rather than having it inlined as a constant. Callers pass these ints, or the
 * styleable arrays, to the Android resource and view APIs that match their group. Nothing here
 * resolves a resource itself.
 */
package com.mpaas.mriver.api;

/**
 * Only static nested classes are declared, so an instance of this final class carries no state. No
 * field below is final, so none is a constant expression. A field therefore cannot be a switch
 * case label or an annotation element value. Code that branches on a clicked view's id must
 * compare with if and == rather than switch on these names.
 */
public final class MriverResourceIds {

    /**
     * Holds the arrays and indexes used to read custom XML attributes. An int[] field lists
     * attribute ids. Each int field named Array_attr is a position in that array, not a resource
     * id. Under the usual R generation rule, R.styleable.X[R.styleable.X_y] equals R.attr.y, which
     * is why every index here has a partner in the attr class below.
     */
    public static final class styleable {
        /**
         * Assigning an array field copies the reference, so this field and
         * R.styleable.AutoLayout_Layout name one array object, and a write to an element through
         * either is seen through both. Pass the array to Context.obtainStyledAttributes together
         * with the AttributeSet of the view being inflated.
         */
        public static int[] AutoLayout_Layout = com.mpaas.mriver.R.styleable.AutoLayout_Layout;
        /**
         * Position of layout_auto_not_change inside AutoLayout_Layout. For example, with an array
         * of three attribute ids, an index of 2 selects the third slot. The TypedArray getter
         * called with that index returns the XML value for that attribute, or the default passed
         * in when the XML sets none. Use the field, never a literal number.
         */
        public static int AutoLayout_Layout_layout_auto_not_change = com.mpaas.mriver.R.styleable.AutoLayout_Layout_layout_auto_not_change;
        /**
         * Array for the SlidingUpPanelLayout attribute set. The twelve index fields that follow
         * each name one umano attribute. The attr class holds a field for each of those same
         * twelve suffixes, so an index and its attr id can be matched by name.
         */
        public static int[] SlidingUpPanelLayout = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout;
        /**
         * Index values are positions, so each one is valid only on a TypedArray obtained with the
         * SlidingUpPanelLayout array. Used against a TypedArray built from AutoLayout_Layout, the
         * same position would select an unrelated slot or fall outside the array. Recycle the
         * TypedArray after reading, as the Android API expects.
         */
        public static int SlidingUpPanelLayout_umanoPanelHeight = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoPanelHeight;
        public static int SlidingUpPanelLayout_umanoShadowHeight = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoShadowHeight;
        public static int SlidingUpPanelLayout_umanoParallaxOffset = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoParallaxOffset;
        public static int SlidingUpPanelLayout_umanoFadeColor = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoFadeColor;
        public static int SlidingUpPanelLayout_umanoFlingVelocity = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoFlingVelocity;
        public static int SlidingUpPanelLayout_umanoDragView = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoDragView;
        public static int SlidingUpPanelLayout_umanoScrollableView = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoScrollableView;
        public static int SlidingUpPanelLayout_umanoOverlay = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoOverlay;
        public static int SlidingUpPanelLayout_umanoClipPanel = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoClipPanel;
        public static int SlidingUpPanelLayout_umanoAnchorPoint = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoAnchorPoint;
        public static int SlidingUpPanelLayout_umanoInitialState = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoInitialState;
        /**
         * Declaration order in this class has no effect on values. Each index is taken from R, so
         * reordering these lines or inserting new ones never shifts any position.
         */
        public static int SlidingUpPanelLayout_umanoScrollInterpolator = com.mpaas.mriver.R.styleable.SlidingUpPanelLayout_umanoScrollInterpolator;
    }

    /**
     * View ids for findViewById and for comparison with View.getId(). An id is only a key:
     * findViewById returns null when no view in the searched hierarchy carries it. Callers must
     * check the result whenever the layout they search may lack that view. Every field in this and
     * the other groups keeps the exact name of the R entry it reads.
     */
    public static final class id {
        public static int menu_action_content = com.mpaas.mriver.R.id.menu_action_content;
        public static int menu_action_text = com.mpaas.mriver.R.id.menu_action_text;
        /**
         * fragment_container and embeded_fragment_container read two separate R entries. A
         * fragment transaction given one of them places the fragment in the view of the current
         * hierarchy that has that id.
         */
        public static int fragment_container = com.mpaas.mriver.R.id.fragment_container;
        public static int embeded_fragment_container = com.mpaas.mriver.R.id.embeded_fragment_container;

        public static int h5_title_bar_layout = com.mpaas.mriver.R.id.h5_title_bar_layout;//标题栏
        /**
         * h5_title_bar is a separate entry from h5_title_bar_layout, so looking one up never
         * returns the view tagged with the other.
         */
        public static int h5_title_bar = com.mpaas.mriver.R.id.h5_title_bar;
        public static int h5_nav_options1 = com.mpaas.mriver.R.id.h5_nav_options1;//标题栏右侧选项
        /**
         * The plain and 1-suffixed names, such as h5_bt_options and h5_bt_options1 or h5_bt_text
         * and h5_bt_text1 below, are distinct R entries. Swapping one for the other finds a
         * different view or none.
         */
        public static int h5_bt_options = com.mpaas.mriver.R.id.h5_bt_options;
        public static int h5_bt_options1 = com.mpaas.mriver.R.id.h5_bt_options1;

        public static int h5_ll_title_stub = com.mpaas.mriver.R.id.h5_ll_title_stub;//标题栏中间标题

        public static int h5_bt_text = com.mpaas.mriver.R.id.h5_bt_text;
        public static int h5_bt_image = com.mpaas.mriver.R.id.h5_bt_image;
        public static int h5_bt_text1 = com.mpaas.mriver.R.id.h5_bt_text1;
        public static int h5_bt_image1 = com.mpaas.mriver.R.id.h5_bt_image1;
        public static int halfscreen_mask_view = com.mpaas.mriver.R.id.halfscreen_mask_view;
        public static int halfscreen_slide_view = com.mpaas.mriver.R.id.halfscreen_slide_view;

        /**
         * The tiny_ and menu_ ids from here down each read their own R entry. close_menu,
         * tiny_app_menu_close and tiny_app_empty_view_close, for instance, are three different
         * keys even though their names overlap.
         */
        public static int tiny_menu_title_area = com.mpaas.mriver.R.id.tiny_menu_title_area;
        public static int tiny_menu_item_icon_container = com.mpaas.mriver.R.id.tiny_menu_item_icon_container;
        public static int menu_content = com.mpaas.mriver.R.id.menu_content;
        public static int tiny_menu_modal_dialog_layout = com.mpaas.mriver.R.id.tiny_menu_modal_dialog_layout;
        public static int tiny_menu_item_title = com.mpaas.mriver.R.id.tiny_menu_item_title;
        public static int tiny_menu_item_image = com.mpaas.mriver.R.id.tiny_menu_item_image;
        public static int tiny_app_menu_close = com.mpaas.mriver.R.id.tiny_app_menu_close;
        public static int empty_close_view = com.mpaas.mriver.R.id.empty_close_view;
        public static int adView = com.mpaas.mriver.R.id.adView;
        public static int tiny_app_enter_title_icon = com.mpaas.mriver.R.id.tiny_app_enter_title_icon;
        public static int tiny_app_icon = com.mpaas.mriver.R.id.tiny_app_icon;
        public static int close_menu = com.mpaas.mriver.R.id.close_menu;
        public static int tiny_app_name = com.mpaas.mriver.R.id.tiny_app_name;
        public static int tiny_app_desc = com.mpaas.mriver.R.id.tiny_app_desc;
        public static int tiny_app_score_number_of_people = com.mpaas.mriver.R.id.tiny_app_score_number_of_people;
        public static int tiny_app_score_star = com.mpaas.mriver.R.id.tiny_app_score_star;
        public static int tiny_app_enter_icon = com.mpaas.mriver.R.id.tiny_app_enter_icon;
        public static int tiny_app_empty_view_close = com.mpaas.mriver.R.id.tiny_app_empty_view_close;
        public static int tiny_app_menu_top = com.mpaas.mriver.R.id.tiny_app_menu_top;
        public static int tiny_app_slogan_container = com.mpaas.mriver.R.id.tiny_app_slogan_container;
        public static int tiny_app_score_container = com.mpaas.mriver.R.id.tiny_app_score_container;
        public static int tiny_app_score_divider = com.mpaas.mriver.R.id.tiny_app_score_divider;
        public static int tiny_app_menu_bottom = com.mpaas.mriver.R.id.tiny_app_menu_bottom;
        public static int tiny_app_slogan = com.mpaas.mriver.R.id.tiny_app_slogan;
        public static int tiny_app_score = com.mpaas.mriver.R.id.tiny_app_score;
        public static int h5_tv_nav_back = com.mpaas.mriver.R.id.h5_tv_nav_back;
        public static int h5_iv_bg_image = com.mpaas.mriver.R.id.h5_iv_bg_image;
        public static int h5_h_divider = com.mpaas.mriver.R.id.h5_h_divider;
        public static int h5_tv_title = com.mpaas.mriver.R.id.h5_tv_title;
        public static int h5_embed_title_search = com.mpaas.mriver.R.id.h5_embed_title_search;
        public static int h5_embed_title_search_stub = com.mpaas.mriver.R.id.h5_embed_title_search_stub;
        public static int h5_web_content = com.mpaas.mriver.R.id.h5_web_content;
        public static int refresh_overView = com.mpaas.mriver.R.id.refresh_overView;
        public static int mr_nav_loading = com.mpaas.mriver.R.id.mr_nav_loading;
        public static int h5_ll_title = com.mpaas.mriver.R.id.h5_ll_title;
        public static int mr_nav_loading_stub = com.mpaas.mriver.R.id.mr_nav_loading_stub;
        /**
         * collapsed, anchored and expanded, like hidden further down, are entries of R.id and so
         * are plain view ids. As ints they are compared with ==.
         */
        public static int collapsed = com.mpaas.mriver.R.id.collapsed;
        public static int anchored = com.mpaas.mriver.R.id.anchored;
        public static int expanded = com.mpaas.mriver.R.id.expanded;
        public static int halfscreen_main_title = com.mpaas.mriver.R.id.halfscreen_main_title;
        public static int h5_nav_close = com.mpaas.mriver.R.id.h5_nav_close;
        public static int h5_nav_options = com.mpaas.mriver.R.id.h5_nav_options;
        public static int tiny_half_close = com.mpaas.mriver.R.id.tiny_half_close;
        public static int tiny_half_app_icon = com.mpaas.mriver.R.id.tiny_half_app_icon;
        public static int tiny_half_app_name = com.mpaas.mriver.R.id.tiny_half_app_name;
        public static int tiny_menu_red_dot = com.mpaas.mriver.R.id.tiny_menu_red_dot;
        public static int tiny_menu_red_dot_number = com.mpaas.mriver.R.id.tiny_menu_red_dot_number;
        public static int tiny_menu_red_dot_tips = com.mpaas.mriver.R.id.tiny_menu_red_dot_tips;
        public static int tiny_menu_item_iconfont = com.mpaas.mriver.R.id.tiny_menu_item_iconfont;
        public static int splash_container = com.mpaas.mriver.R.id.splash_container;
        public static int tab_container = com.mpaas.mriver.R.id.tab_container;
        public static int mr_pc_container = com.mpaas.mriver.R.id.mr_pc_container;
        public static int mr_content_img_stub = com.mpaas.mriver.R.id.mr_content_img_stub;
        public static int menu_item_text = com.mpaas.mriver.R.id.menu_item_text;
        public static int menu_item_font_icon = com.mpaas.mriver.R.id.menu_item_font_icon;
        public static int menu_item_img_icon = com.mpaas.mriver.R.id.menu_item_img_icon;
        public static int tiny_menu_modal_dialog_header = com.mpaas.mriver.R.id.tiny_menu_modal_dialog_header;
        public static int menu_area = com.mpaas.mriver.R.id.menu_area;
        public static int stub_pb_progress = com.mpaas.mriver.R.id.stub_pb_progress;
        public static int about_icon = com.mpaas.mriver.R.id.about_icon;
        public static int nebulax_root_view = com.mpaas.mriver.R.id.nebulax_root_view;
        public static int nebulax_wrapper_view = com.mpaas.mriver.R.id.nebulax_wrapper_view;
        public static int content_id = com.mpaas.mriver.R.id.content_id;
        public static int h5_loading_message = com.mpaas.mriver.R.id.h5_loading_message;
        public static int h5_loading_body = com.mpaas.mriver.R.id.h5_loading_body;
        public static int h5_rl_title_bar = com.mpaas.mriver.R.id.h5_rl_title_bar;
        public static int h5_loading_progress = com.mpaas.mriver.R.id.h5_loading_progress;
        public static int hidden = com.mpaas.mriver.R.id.hidden;
        public static int h5_status_bar_adjust_view = com.mpaas.mriver.R.id.h5_status_bar_adjust_view;
        public static int h5_h_divider_intitle = com.mpaas.mriver.R.id.h5_h_divider_intitle;
        public static int h5_pullrefresh_loading = com.mpaas.mriver.R.id.h5_pullrefresh_loading;
        public static int h5_pullrefresh_progress = com.mpaas.mriver.R.id.h5_pullrefresh_progress;
        public static int h5_ll_lv_nav_title = com.mpaas.mriver.R.id.h5_ll_lv_nav_title;
        public static int h5_ll_lv_title_loading = com.mpaas.mriver.R.id.h5_ll_lv_title_loading;
        public static int h5_nav_loading_loading = com.mpaas.mriver.R.id.h5_nav_loading_loading;
        public static int h5_tv_nav_back_to_home = com.mpaas.mriver.R.id.h5_tv_nav_back_to_home;
        public static int h5_rl_title = com.mpaas.mriver.R.id.h5_rl_title;
        public static int h5_lv_nav_back_loading = com.mpaas.mriver.R.id.h5_lv_nav_back_loading;
        public static int h5_tv_title_img = com.mpaas.mriver.R.id.h5_tv_title_img;
        public static int h5_pb_progress = com.mpaas.mriver.R.id.h5_pb_progress;
        public static int menu_title = com.mpaas.mriver.R.id.menu_title;
        /**
         * A new id is added as one more field of the same form. If R loses an entry that a field
         * here reads, this class fails to compile instead of yielding a stale number.
         */
        public static int tiny_menu_item_layout = com.mpaas.mriver.R.id.tiny_menu_item_layout;
    }

    /**
     * Layout resource ids, for LayoutInflater.inflate, Activity.setContentView and similar calls.
     * Each inflation builds a new view tree. Ids from the id class must therefore be looked up in
     * the tree just inflated, not in another instance of it.
     */
    public static final class layout {
        public static int layout_mr_trans_and_half = com.mpaas.mriver.R.layout.layout_mr_trans_and_half;
        public static int mriver_pull_header = com.mpaas.mriver.R.layout.mriver_pull_header;
        public static int layout_mriver_main = com.mpaas.mriver.R.layout.layout_mriver_main;
        public static int tiny_modal_menu_item = com.mpaas.mriver.R.layout.tiny_modal_menu_item;
        public static int mriver_menu_item = com.mpaas.mriver.R.layout.mriver_menu_item;
        public static int tiny_modal_menu_dialog = com.mpaas.mriver.R.layout.tiny_modal_menu_dialog;

        public static int mriver_loading_fragment = com.mpaas.mriver.R.layout.mriver_loading_fragment;

        public static int mriver_loading_view = com.mpaas.mriver.R.layout.mriver_loading_view;
        public static int mriver_menu_layout_xml = com.mpaas.mriver.R.layout.mriver_menu_layout_xml;
        public static int mr_title_nav_loading = com.mpaas.mriver.R.layout.mr_title_nav_loading;
        public static int mriver_page_progress = com.mpaas.mriver.R.layout.mriver_page_progress;
        public static int mriver_page_content = com.mpaas.mriver.R.layout.mriver_page_content;
        public static int mriver_content_image_bg = com.mpaas.mriver.R.layout.mriver_content_image_bg;
        /**
         * mriver_loading, mriver_loading_view and mriver_loading_fragment are three separate
         * layouts. Choosing by exact name matters because each inflates its own tree.
         */
        public static int mriver_loading = com.mpaas.mriver.R.layout.mriver_loading;

        public static int mriver_title_bar = com.mpaas.mriver.R.layout.mriver_title_bar;//标题栏
    }

    /**
     * Dimension resource ids, not sizes; resolve them through Resources first.
     * getDimensionPixelSize rounds to whole pixels, getDimensionPixelOffset truncates, and
     * getDimension returns a float. For example, a dimension defined as 48dp on a screen with
     * density 2.0 resolves to 96 pixels. The int stored here is the same on every screen.
     */
    public static final class dimen {
        public static int mriver_loading_bottom_tip_margin_bottom = com.mpaas.mriver.R.dimen.mriver_loading_bottom_tip_margin_bottom;
        public static int mriver_right_view_margin_horizontal = com.mpaas.mriver.R.dimen.mriver_right_view_margin_horizontal;
        public static int mriver_loading_title_width = com.mpaas.mriver.R.dimen.mriver_loading_title_width;
        public static int mriver_loading_bottom_tip_height = com.mpaas.mriver.R.dimen.mriver_loading_bottom_tip_height;
        public static int mriver_title_height = com.mpaas.mriver.R.dimen.mriver_title_height;
        public static int mriver_loading_title_margin_top = com.mpaas.mriver.R.dimen.mriver_loading_title_margin_top;
        public static int mriver_loading_back_button_width = com.mpaas.mriver.R.dimen.mriver_loading_back_button_width;
        public static int mriver_loading_bottom_tip_width = com.mpaas.mriver.R.dimen.mriver_loading_bottom_tip_width;
        public static int mriver_loading_dot_margin = com.mpaas.mriver.R.dimen.mriver_loading_dot_margin;
        public static int mriver_loading_dot_margin_top = com.mpaas.mriver.R.dimen.mriver_loading_dot_margin_top;
        public static int mriver_loading_dot_size = com.mpaas.mriver.R.dimen.mriver_loading_dot_size;
        public static int mriver_loading_icon_margin_top = com.mpaas.mriver.R.dimen.mriver_loading_icon_margin_top;
        public static int mriver_loading_icon_size = com.mpaas.mriver.R.dimen.mriver_loading_icon_size;
        public static int mriver_loading_title_height = com.mpaas.mriver.R.dimen.mriver_loading_title_height;
        public static int mriver_loading_titlebar_height = com.mpaas.mriver.R.dimen.mriver_loading_titlebar_height;
        public static int mriver_nav_button_text = com.mpaas.mriver.R.dimen.mriver_nav_button_text;
        public static int mriver_nav_subtitle_text = com.mpaas.mriver.R.dimen.mriver_nav_subtitle_text;
        public static int mriver_nav_title_text = com.mpaas.mriver.R.dimen.mriver_nav_title_text;
        public static int mriver_right_view_divider_padding = com.mpaas.mriver.R.dimen.mriver_right_view_divider_padding;
        public static int mriver_right_view_divider_width = com.mpaas.mriver.R.dimen.mriver_right_view_divider_width;
        public static int mriver_right_view_icon_size = com.mpaas.mriver.R.dimen.mriver_right_view_icon_size;
        public static int mriver_right_view_margin_vertical = com.mpaas.mriver.R.dimen.mriver_right_view_margin_vertical;
        /**
         * mriver_right_view_width and mriver_right_view_width_one_button read separate R entries,
         * so each can resolve to its own size.
         */
        public static int mriver_right_view_width = com.mpaas.mriver.R.dimen.mriver_right_view_width;
        public static int mriver_right_view_width_one_button = com.mpaas.mriver.R.dimen.mriver_right_view_width_one_button;
        public static int mriver_title_nav_back_icon_size = com.mpaas.mriver.R.dimen.mriver_title_nav_back_icon_size;
        /**
         * tiny_modal_menu_height and the two tiny_modal_menu_item sizes are dimension ids like the
         * mriver_ ones above and need the same Resources lookup.
         */
        public static int tiny_modal_menu_height = com.mpaas.mriver.R.dimen.tiny_modal_menu_height;
        public static int tiny_modal_menu_item_first_padding = com.mpaas.mriver.R.dimen.tiny_modal_menu_item_first_padding;
        public static int tiny_modal_menu_item_width = com.mpaas.mriver.R.dimen.tiny_modal_menu_item_width;
    }

    /**
     * Animation resource ids. One can be loaded with AnimationUtils.loadAnimation, or a pair can
     * be handed to Activity.overridePendingTransition. That method takes the entering animation
     * first and the exiting one second, so swapping the in and out names there reverses which
     * screen each one moves.
     */
    public static final class anim {
        public static int mriver_tiny_menu_out = com.mpaas.mriver.R.anim.mriver_tiny_menu_out;
        public static int mriver_tiny_menu_in = com.mpaas.mriver.R.anim.mriver_tiny_menu_in;
        public static int mriver_slide_in_left = com.mpaas.mriver.R.anim.mriver_slide_in_left;
        public static int mriver_slide_out_no_anim = com.mpaas.mriver.R.anim.mriver_slide_out_no_anim;
        public static int mriver_slide_in_no_anim = com.mpaas.mriver.R.anim.mriver_slide_in_no_anim;
        public static int mriver_slide_out_left = com.mpaas.mriver.R.anim.mriver_slide_out_left;
        public static int mriver_slide_in_right = com.mpaas.mriver.R.anim.mriver_slide_in_right;
        public static int mriver_slide_out_right = com.mpaas.mriver.R.anim.mriver_slide_out_right;
    }

    /**
     * Attribute resource ids: the values the styleable arrays above contain, not positions within
     * them. Each name matches the suffix of one styleable index. umanoPanelHeight pairs with
     * SlidingUpPanelLayout_umanoPanelHeight, and layout_auto_not_change with
     * AutoLayout_Layout_layout_auto_not_change. An attr id can also go to Theme.resolveAttribute
     * to read a themed value, but it is never an index into a TypedArray.
     */
    public static final class attr {
        public static int umanoDragView = com.mpaas.mriver.R.attr.umanoDragView;
        public static int umanoPanelHeight = com.mpaas.mriver.R.attr.umanoPanelHeight;
        public static int umanoShadowHeight = com.mpaas.mriver.R.attr.umanoShadowHeight;
        public static int umanoFlingVelocity = com.mpaas.mriver.R.attr.umanoFlingVelocity;
        public static int umanoParallaxOffset = com.mpaas.mriver.R.attr.umanoParallaxOffset;
        public static int umanoFadeColor = com.mpaas.mriver.R.attr.umanoFadeColor;
        public static int layout_auto_not_change = com.mpaas.mriver.R.attr.layout_auto_not_change;
        public static int umanoScrollableView = com.mpaas.mriver.R.attr.umanoScrollableView;
        public static int umanoOverlay = com.mpaas.mriver.R.attr.umanoOverlay;
        public static int umanoClipPanel = com.mpaas.mriver.R.attr.umanoClipPanel;
        public static int umanoAnchorPoint = com.mpaas.mriver.R.attr.umanoAnchorPoint;
        public static int umanoInitialState = com.mpaas.mriver.R.attr.umanoInitialState;
        public static int umanoScrollInterpolator = com.mpaas.mriver.R.attr.umanoScrollInterpolator;
    }

    /**
     * String resource ids, read with Context.getString or Resources.getString, or passed to
     * setText(int). The int is not the text, and each name reads its own R entry. Look-alike names
     * such as menu_item_share and mriver_menu_item_share, or menu_item_about and
     * mriver_menu_item_about, can therefore hold different text, so choose by exact name.
     */
    public static final class string {
        public static int mriver_menu_item_default = com.mpaas.mriver.R.string.mriver_menu_item_default;
        public static int menu_my_favorite_tiny_app = com.mpaas.mriver.R.string.menu_my_favorite_tiny_app;
        public static int menu_item_default = com.mpaas.mriver.R.string.menu_item_default;
        public static int mriver_menu_item_feedback = com.mpaas.mriver.R.string.mriver_menu_item_feedback;
        public static int menu_item_performance = com.mpaas.mriver.R.string.menu_item_performance;
        public static int menu_item_add_to_desktop = com.mpaas.mriver.R.string.menu_item_add_to_desktop;
        public static int menu_item_share = com.mpaas.mriver.R.string.menu_item_share;
        public static int menu_item_debug = com.mpaas.mriver.R.string.menu_item_debug;
        public static int menu_item_complaint = com.mpaas.mriver.R.string.menu_item_complaint;
        public static int mriver_menu_item_message = com.mpaas.mriver.R.string.mriver_menu_item_message;
        public static int mriver_menu_item_back_to_home = com.mpaas.mriver.R.string.mriver_menu_item_back_to_home;
        public static int mriver_menu_item_share = com.mpaas.mriver.R.string.mriver_menu_item_share;
        public static int menu_item_add_to_home = com.mpaas.mriver.R.string.menu_item_add_to_home;
        public static int mriver_loading_txt = com.mpaas.mriver.R.string.mriver_loading_txt;
        public static int menu_item_message = com.mpaas.mriver.R.string.menu_item_message;
        public static int mriver_menu_mini_about_icon = com.mpaas.mriver.R.string.mriver_menu_mini_about_icon;
        public static int menu_item_about = com.mpaas.mriver.R.string.menu_item_about;
        public static int menu_item_back_to_home = com.mpaas.mriver.R.string.menu_item_back_to_home;
        public static int half_app_provide_service = com.mpaas.mriver.R.string.half_app_provide_service;
        public static int mriver_menu_text_back_to_home = com.mpaas.mriver.R.string.mriver_menu_text_back_to_home;
        public static int menu_item_favorite_icon_font_unicode = com.mpaas.mriver.R.string.menu_item_favorite_icon_font_unicode;
        public static int menu_item_unfavorite_icon_font_unicode = com.mpaas.mriver.R.string.menu_item_unfavorite_icon_font_unicode;
        public static int mriver_menu_mini_location = com.mpaas.mriver.R.string.mriver_menu_mini_location;
        public static int mriver_tiny_menu_arrow_icon_font = com.mpaas.mriver.R.string.mriver_tiny_menu_arrow_icon_font;
        public static int mriver_menu_use_location = com.mpaas.mriver.R.string.mriver_menu_use_location;
        public static int mriver_menu_mini_video = com.mpaas.mriver.R.string.mriver_menu_mini_video;
        public static int mriver_menu_use_bluetooth = com.mpaas.mriver.R.string.mriver_menu_use_bluetooth;
        public static int mriver_menu_video = com.mpaas.mriver.R.string.mriver_menu_video;
        public static int mriver_menu_mini_bluetooth = com.mpaas.mriver.R.string.mriver_menu_mini_bluetooth;
        public static int mriver_splash_view_dialog_quit = com.mpaas.mriver.R.string.mriver_splash_view_dialog_quit;
        public static int mriver_menu_mini_record = com.mpaas.mriver.R.string.mriver_menu_mini_record;
        public static int mriver_close = com.mpaas.mriver.R.string.mriver_close;
        public static int mriver_splash_view_dialog_wait = com.mpaas.mriver.R.string.mriver_splash_view_dialog_wait;
        public static int menu_mini_about_icon = com.mpaas.mriver.R.string.menu_mini_about_icon;
        public static int mriver_menu_recording = com.mpaas.mriver.R.string.mriver_menu_recording;
        public static int mriver_menu_item_debug = com.mpaas.mriver.R.string.mriver_menu_item_debug;
        public static int mriver_menu_item_performance = com.mpaas.mriver.R.string.mriver_menu_item_performance;
        public static int mriver_menu_item_add_to_home = com.mpaas.mriver.R.string.mriver_menu_item_add_to_home;

        public static int mriver_console_toggle_button_text = com.mpaas.mriver.R.string.mriver_console_toggle_button_text;
        public static int mriver_network_poor = com.mpaas.mriver.R.string.mriver_network_poor;
        public static int mriver_intergrate_setting = com.mpaas.mriver.R.string.mriver_intergrate_setting;
        public static int mriver_request_confirm= com.mpaas.mriver.R.string.mriver_request_confirm;
        public static int mriver_plugin_unauthorized= com.mpaas.mriver.R.string.mriver_plugin_unauthorized;
        public static int mriver_request_deny= com.mpaas.mriver.R.string.mriver_request_deny;
        public static int mriver_more= com.mpaas.mriver.R.string.mriver_more;
        public static int bar_back_to_home= com.mpaas.mriver.R.string.bar_back_to_home;
        public static int mriver_iconfont_cancel= com.mpaas.mriver.R.string.mriver_iconfont_cancel;

        //TINY APP
        public static int tiny_menu_arrow_icon_font = com.mpaas.mriver.R.string.tiny_menu_arrow_icon_font;
        /**
         * These are string ids like the rest. menu_setting_icon here is a different entry from
         * mriver_menu_setting_icon further down.
         */
        public static int menu_item_official_feedback = com.mpaas.mriver.R.string.menu_item_official_feedback;
        public static int more_recent_app_back_to_tiny_home = com.mpaas.mriver.R.string.more_recent_app_back_to_tiny_home;
        public static int menu_setting_icon = com.mpaas.mriver.R.string.menu_setting_icon;


        // MODAL MENU
        public static int modal_menu_item_refresh = com.mpaas.mriver.R.string.modal_menu_item_refresh;
        /**
         * The modal_menu_item_ strings in this group form their own set beside the menu_item_ and
         * mriver_menu_item_ ones. modal_menu_item_share, menu_item_share and
         * mriver_menu_item_share, for example, are three separate entries.
         */
        public static int modal_menu_item_go_to_homepage = com.mpaas.mriver.R.string.modal_menu_item_go_to_homepage;
        public static int modal_menu_item_setting = com.mpaas.mriver.R.string.modal_menu_item_setting;
        public static int modal_menu_item_favorite = com.mpaas.mriver.R.string.modal_menu_item_favorite;
        public static int modal_menu_item_about = com.mpaas.mriver.R.string.modal_menu_item_about;
        public static int modal_menu_item_add_to_home = com.mpaas.mriver.R.string.modal_menu_item_add_to_home;
        public static int modal_menu_item_remove_from_home = com.mpaas.mriver.R.string.modal_menu_item_remove_from_home;
        public static int modal_menu_item_custom_service = com.mpaas.mriver.R.string.modal_menu_item_custom_service;
        public static int modal_menu_item_feedback = com.mpaas.mriver.R.string.modal_menu_item_feedback;
        public static int modal_menu_item_message = com.mpaas.mriver.R.string.modal_menu_item_message;
        public static int modal_menu_item_share = com.mpaas.mriver.R.string.modal_menu_item_share;
        public static int modal_menu_item_order = com.mpaas.mriver.R.string.modal_menu_item_order;
        public static int modal_menu_item_alipayHome = com.mpaas.mriver.R.string.modal_menu_item_alipayHome;

        public static int mriver_title_more_icon_font_unicode = com.mpaas.mriver.R.string.mriver_title_more_icon_font_unicode;//主题栏更多图标
        public static int mriver_title_close_icon_font_unicode = com.mpaas.mriver.R.string.mriver_title_close_icon_font_unicode;//主题栏关闭图标
        /**
         * The empty, full, half and half_filled star strings are four separate ids, so each can
         * carry its own text.
         */
        public static int modal_menu_item_empty_star = com.mpaas.mriver.R.string.modal_menu_item_empty_star;
        public static int modal_menu_item_full_star = com.mpaas.mriver.R.string.modal_menu_item_full_star;
        public static int modal_menu_item_half_star = com.mpaas.mriver.R.string.modal_menu_item_half_star;
        public static int modal_menu_item_half_star_filled = com.mpaas.mriver.R.string.modal_menu_item_half_star_filled;
        public static int modal_menu_item_desktop_shortcut = com.mpaas.mriver.R.string.modal_menu_item_desktop_shortcut;

        /**
         * menu_item_feedback, mriver_menu_item_feedback, modal_menu_item_feedback and
         * menu_item_official_feedback above are four distinct ids.
         */
        public static int menu_item_feedback = com.mpaas.mriver.R.string.menu_item_feedback;
        public static int mriver_bar_back_to_home = com.mpaas.mriver.R.string.mriver_bar_back_to_home;
        public static int mriver_menu_item_about = com.mpaas.mriver.R.string.mriver_menu_item_about;
        public static int mriver_menu_item_add_to_desktop = com.mpaas.mriver.R.string.mriver_menu_item_add_to_desktop;
        public static int mriver_menu_item_complaint = com.mpaas.mriver.R.string.mriver_menu_item_complaint;
        public static int mriver_menu_setting_icon = com.mpaas.mriver.R.string.mriver_menu_setting_icon;
        public static int mriver_menu_text_share = com.mpaas.mriver.R.string.mriver_menu_text_share;
        /**
         * The three pull-to-refresh strings are separate ids. setText(int) resolves each against
         * the current configuration, so a locale change switches their text without touching these
         * ints.
         */
        public static int mriver_pull_can_refresh = com.mpaas.mriver.R.string.mriver_pull_can_refresh;
        public static int mriver_refreshing = com.mpaas.mriver.R.string.mriver_refreshing;
        public static int mriver_release_to_refresh = com.mpaas.mriver.R.string.mriver_release_to_refresh;
    }

    /**
     * Style resource ids, for Context.setTheme and for constructors that take a theme or style.
     * Names keep R's mixed case and separators, as in Mriver_Tiny_Pop_Menu_Style and
     * mriver_pop_menu_style. Java names are case-sensitive, so each must be written exactly.
     */
    public static final class style {
        public static int Mriver_Tiny_Pop_Menu_Style = com.mpaas.mriver.R.style.Mriver_Tiny_Pop_Menu_Style;
        public static int mriver_pop_menu_style = com.mpaas.mriver.R.style.mriver_pop_menu_style;
        public static int MriverPopMenuAnim = com.mpaas.mriver.R.style.MriverPopMenuAnim;
        public static int mriver_wb_progress = com.mpaas.mriver.R.style.mriver_wb_progress;
        public static int mriver_loading_style = com.mpaas.mriver.R.style.mriver_loading_style;
        public static int mriver_tablauncher_theme = com.mpaas.mriver.R.style.mriver_tablauncher_theme;
    }

    /**
     * Drawable resource ids, resolved with Context.getDrawable or ContextCompat.getDrawable, or
     * set with setImageResource and setBackgroundResource. Drawables made from one resource share
     * state. Call mutate() on a returned Drawable before changing it if the other copies should
     * keep their look.
     */
    public static final class drawable {
        public static int mriver_loading_view_bg = com.mpaas.mriver.R.drawable.mriver_loading_view_bg;
        public static int tiny_modal_menu_item_bg = com.mpaas.mriver.R.drawable.tiny_modal_menu_item_bg;
        public static int mriver_loading_bg = com.mpaas.mriver.R.drawable.mriver_loading_bg;
        public static int mriver_menu_item_bg = com.mpaas.mriver.R.drawable.mriver_menu_item_bg;
        public static int mr_above_shadow = com.mpaas.mriver.R.drawable.mr_above_shadow;
        public static int mr_below_shadow = com.mpaas.mriver.R.drawable.mr_below_shadow;
        public static int mr_halfscreen_arrow = com.mpaas.mriver.R.drawable.mr_halfscreen_arrow;
        public static int mriver_wv_progress = com.mpaas.mriver.R.drawable.mriver_wv_progress;
        public static int tiny_modal_menu_bg = com.mpaas.mriver.R.drawable.tiny_modal_menu_bg;
        public static int mr_halfscreen_close = com.mpaas.mriver.R.drawable.mr_halfscreen_close;
        public static int mriver_close_btn_bg_white = com.mpaas.mriver.R.drawable.mriver_close_btn_bg_white;
        /**
         * The _white names are separate entries from mriver_title_bar_progress,
         * mriver_title_bar_progress_bg and mriver_close_btn_bg. A name suffix does not make
         * Android choose one over the other.
         */
        public static int mriver_title_bar_progress_white = com.mpaas.mriver.R.drawable.mriver_title_bar_progress_white;
        public static int mriver_title_bar_progress_bg_white = com.mpaas.mriver.R.drawable.mriver_title_bar_progress_bg_white;
        public static int mriver_toast_exception = com.mpaas.mriver.R.drawable.mriver_toast_exception;
        public static int mriver_close_btn_bg = com.mpaas.mriver.R.drawable.mriver_close_btn_bg;
        public static int mriver_toast_ok = com.mpaas.mriver.R.drawable.mriver_toast_ok;
        public static int mriver_default_loading_icon = com.mpaas.mriver.R.drawable.mriver_default_loading_icon;
        public static int mriver_toast_false = com.mpaas.mriver.R.drawable.mriver_toast_false;
        public static int mriver_title_btn_bg_r_left = com.mpaas.mriver.R.drawable.mriver_title_btn_bg_r_left;
        public static int mriver_title_bar_progress = com.mpaas.mriver.R.drawable.mriver_title_bar_progress;
        public static int mriver_title_bar_progress_bg = com.mpaas.mriver.R.drawable.mriver_title_bar_progress_bg;
        public static int mriver_title_btn_bg_r_right = com.mpaas.mriver.R.drawable.mriver_title_btn_bg_r_right;
    }

    /**
     * Color resource ids, not ARGB values. Passing one straight to View.setBackgroundColor or
     * Paint.setColor would use the id's bits as a color. Resolve it first with
     * ContextCompat.getColor or Resources.getColor, or hand it to an API that takes a resource id,
     * such as setBackgroundResource.
     */
    public static final class color {
        public static int tiny_menu_item_add_to_home = com.mpaas.mriver.R.color.tiny_menu_item_add_to_home;
        public static int mriver_web_loading_dot_light_new = com.mpaas.mriver.R.color.mriver_web_loading_dot_light_new;
        public static int mriver_menu_action_text_color = com.mpaas.mriver.R.color.mriver_menu_action_text_color;
        public static int tiny_menu_item_favorite = com.mpaas.mriver.R.color.tiny_menu_item_favorite;
        public static int mriver_white = com.mpaas.mriver.R.color.mriver_white;
        public static int mriver_nav_bar = com.mpaas.mriver.R.color.mriver_nav_bar;
        public static int mriver_console_toggle_button_background = com.mpaas.mriver.R.color.mriver_console_toggle_button_background;
        public static int mriver_nav_bar_bottomline = com.mpaas.mriver.R.color.mriver_nav_bar_bottomline;
        /**
         * mrv_console_toggle_button_background and mriver_console_toggle_button_background read
         * two different R entries.
         */
        public static int mrv_console_toggle_button_background = com.mpaas.mriver.R.color.mrv_console_toggle_button_background;
        public static int mriver_menu_item_text_color = com.mpaas.mriver.R.color.mriver_menu_item_text_color;
        public static int mriver_web_loading_bottom_tip_text = com.mpaas.mriver.R.color.mriver_web_loading_bottom_tip_text;
        public static int mriver_web_loading_dot_dark_new = com.mpaas.mriver.R.color.mriver_web_loading_dot_dark_new;
        public static int mriver_provider = com.mpaas.mriver.R.color.mriver_provider;
        /**
         * The initializer wraps onto the next line but is still one declaration reading the R
         * entry of the same name.
         */
        public static int mriver_title_bar_icon_color =
                com.mpaas.mriver.R.color.mriver_title_bar_icon_color;//主题栏图标颜色
        public static int mriver_web_loading_default_bg = com.mpaas.mriver.R.color.mriver_web_loading_default_bg;
        public static int tiny_menu_item_default = com.mpaas.mriver.R.color.tiny_menu_item_default;
        public static int mriver_default_menu_bg = com.mpaas.mriver.R.color.mriver_default_menu_bg;
        public static int tiny_menu_item_backHome = com.mpaas.mriver.R.color.tiny_menu_item_backHome;
        public static int mriver_provider_text = com.mpaas.mriver.R.color.mriver_provider_text;
        public static int tiny_menu_item_relaunch = com.mpaas.mriver.R.color.tiny_menu_item_relaunch;
        public static int tiny_menu_item_message = com.mpaas.mriver.R.color.tiny_menu_item_message;
        public static int tiny_menu_item_share = com.mpaas.mriver.R.color.tiny_menu_item_share;
        public static int h5_transparent = com.mpaas.mriver.R.color.h5_transparent;
        public static int mriver_web_loading_text = com.mpaas.mriver.R.color.mriver_web_loading_text;
        public static int tiny_menu_item_shortcut = com.mpaas.mriver.R.color.tiny_menu_item_shortcut;
    }
}
