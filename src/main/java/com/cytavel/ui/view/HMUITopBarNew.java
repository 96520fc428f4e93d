/*
 * A title bar view that inflates a fixed layout of back and close buttons, a title, a tab strip,
 * right-side text and up to three right-side icons, then shows or hides them by a layout style and
 * colors them by a theme style. Construction runs init, which inflates the layout, wires each
 * click to a private dispatcher that forwards to an optional listener, and applies styled XML
 * attributes in an order where later steps may override earlier ones. At runtime the right-side
 * text and icons hide each other, so the last setter called decides what shows. The map and
 * status-bar methods share the backgroundColor and statusBarColor resource ids, one lazily created
 * SystemBarTintManager and a one-time decor guard, and fade the bar, status bar, title and split
 * line by a single alpha where 0 is clear and 1 is opaque.
 */
package com.cytavel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.cytavel.hellobikeatlas.R;
import com.cytavel.ui.util.NoDoubleClickListener2;
import com.cytavel.ui.util.ScreenUtil;
import com.cytavel.ui.util.SystemBarTintManager;
import com.cytavel.ui.xtablayout.HMUITabLayout;

/**
 * Extends RelativeLayout so the inflated layout attaches directly as its children; all three
 * constructors funnel into init.
 */
public class HMUITopBarNew extends RelativeLayout {

    /**
     * Layout style values compared in initLayoutStyle; a value outside these four leaves the
     * inflated visibilities untouched.
     */
    public static final int DEFALUT_NORMAL_LAYOUT_STYLE_TYPR = 0;// 普通界面 白色背景 黑色字体
    public static final int DEFALUT_Tab_LAYOUT_STYLE_TYPR = 1;// Tab 切换界面
    public static final int H5_Tab_LAYOUT_STYLE_TYPE = 2;// H5界面
    public static final int MAP_LAYOUT_STYLE_TYPE = 3; // MapView界面

    /**
     * Theme values; initViewThemeStyle treats any value other than 0 like the white-text theme.
     */
    public static final int DEFALUT_THEME_STYLE_TYPR = 0;// 黑色字体
    public static final int WHITE_TEXT_THEME_STYLE_TYPR = 1;// 白色字体

    /**
     * Passed to setStatusBarBackground and matched there by exact double equality, so only these
     * literal values select a branch.
     */
    public static final double TRANSLUCENT_FULL = 1.0;
    public static final double TRANSLUCENT_NUN = 0.0;
    public static final double TRANSLUCENT_SEMI = 0.5;

    private ImageView leftIv;
    private ImageView leftSecondIv;// 左侧x图标 关闭键
    private ImageView leftMapShadowIv;// 地图界面，左侧阴影上面返回键
    private ImageView leftDownMapIv;// 地图界面，左侧下面返回键
    private TextView rightTextTv;
    private ImageView rightFirstIv;
    private ImageView rightSecondIv;
    private ImageView rightThirdIv;
    private TextView titleTv;// 标题栏
    private View bottomSplit;
    private HMUITabLayout tabLayout;// 标题栏切换
    private RelativeLayout topBarRl;

    private OnLeftActionClickListener onBackClickListener;
    private OnLeftCloseClickListener onCloseClickListener;
    private OnRightTextClickListener onRightTextClickListener;
    private onRightFirstImgClickListener onRightFirstImgClickListener;
    private OnRightSecondImgClickListener onRightSecondImgClickListener;
    private OnRightThirdImgClickListener onRightThirdImgClickListener;
    private OnTitleClickListener onTitleClickListener;
    private OnMapLeftCloseClickListener onMapLeftCloseClickListener;
    private OnMapLeftDownClickListener onMapLeftDownClickListener;

    /**
     * Public, written by initViewThemeStyle and read by getTabLayout; a bar built without
     * attributes keeps the black-text default.
     */
    public int themeStyle = DEFALUT_THEME_STYLE_TYPR;

    /**
     * Created lazily by whichever map or background-drawable method runs first on KitKat or later,
     * then reused, bound to the activity passed that first time.
     */
    private SystemBarTintManager hmuiSystemBarTintManager;
    private Drawable mapBackgroundDrawable;
    private Drawable mapStatusBarDrawable;
    /**
     * Set once a solid status-bar view has been added to the decor on pre-Lollipop devices, so the
     * two map methods add that view only once between them.
     */
    private ViewGroup mapDecorView;
    /**
     * Both hold color resource ids, not color ints, since they go through setBackgroundResource or
     * ContextCompat.getColor; backgroundColor is 0 until the theme or a setter fills it, and
     * statusBarColor must be set by setMapStatusBarBackgroundColor or setStatusBarBackground
     * before setMapBackgroundAlpha resolves it.
     */
    private int backgroundColor;
    private int statusBarColor;
    private String TAG = "HMUITopBarNew";
    /**
     * When true, setMapBackgroundAlpha rotates the lower map back icon with the fade;
     * setMapDrawableLeftIcon changes it.
     */
    private Boolean isRotate = true;

    public HMUITopBarNew(Context context) {
        super(context);
        init(context, null);
    }

    public HMUITopBarNew(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public HMUITopBarNew(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    /**
     * Inflating comes first because every later step writes to the child views found there;
     * without attributes nothing is styled, so each view keeps the layout file's own visibility.
     */
    private void init(Context context, AttributeSet attrs) {

        initView(context);
        TypedArray typedArray;
        if (attrs != null) {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUITopBar);
            if (typedArray != null) {
                // 布局样式
                int layoutStyle = typedArray.getInt(1, DEFALUT_NORMAL_LAYOUT_STYLE_TYPR);

                initLayoutStyle(layoutStyle);

                // 主题样式
                int themeStyle = typedArray.getInt(11, DEFALUT_THEME_STYLE_TYPR);
                int backgroundColor = typedArray.getResourceId(12, -1);
                initViewThemeStyle(themeStyle,backgroundColor,layoutStyle);

                String titleText = typedArray.getString(13);
                // A non-empty title shows the title and hides the tab layout even in tab style; an
                // empty one leaves the title hidden.
                setTitleText(titleText);

                String rightText = typedArray.getString(7);
                // Text is set before the icons, and any icon id configured below hides this text
                // again, so icons win when both are given.
                setRightText(rightText);

                // A configured color overrides the text color the theme just set.
                int rightTextColor = typedArray.getColor(9, rightTextTv.getCurrentTextColor());
                setRightTextColor(rightTextColor);

                boolean rightTextBold = typedArray.getBoolean(8, false);
                setRightTextBold(rightTextBold);

                boolean rightTextSplit = typedArray.getBoolean(0, false);
                setBottomSplit(rightTextSplit);

                // 设置右侧首个图片Id
                int rightFirstImageId = typedArray.getResourceId(3, -1);
                // -1 is the default meaning no icon, which hides that slot.
                setRightFirstImage(rightFirstImageId);

                // 设置右侧第二个图片Id
                int rightSecondImageId = typedArray.getResourceId(6, -1);
                setRightSecondImage(rightSecondImageId);

                // 设置右侧第三个图片Id
                int rightThirdImageId = typedArray.getResourceId(10, -1);
                setRightThirdImage(rightThirdImageId);

                // Recycled only after the last read, as a TypedArray must not be read once
                // recycled.
                typedArray.recycle();
            }

        }

    }

    /**
     * 初始化主题
     *
     */
    private void initViewThemeStyle(int themeStyle ,int backgroundColor ,int layoutStyle) {
        // Stored so getTabLayout can recolor the tabs later. Example: theme 1 with background id
        // -1 keeps whatever background the view had and leaves this.backgroundColor at its prior
        // value, 0 on a fresh bar.
        this.themeStyle = themeStyle;
        Log.i(TAG,"themeStyle == initViewThemeStyle -> " + themeStyle);
        if (themeStyle == DEFALUT_THEME_STYLE_TYPR) {
            titleTv.setTextColor(getResources().getColor(com.hello.rover.R.color.hmui_config_color_333333));
            rightTextTv.setTextColor(getResources().getColor(com.hello.rover.R.color.hmui_config_color_333333));
            leftIv.setImageResource(com.hello.rover.R.drawable.hmui_top_bar_back_black_new);
            // The close icon is swapped only for the H5 style, the one layout style that shows
            // that button.
            if (layoutStyle == H5_Tab_LAYOUT_STYLE_TYPE) {
                leftSecondIv.setImageResource(com.hello.rover.R.drawable.hmui_top_bar_close_black_new);
            }
            setBackgroundResource(com.hello.rover.R.color.hmui_config_color_white);
            // Records the resource id so the map fade can tint the system bar with the same color
            // as the bar.
            this.backgroundColor = com.hello.rover.R.color.hmui_config_color_white;
        } else {
            titleTv.setTextColor(getResources().getColor(com.hello.rover.R.color.hmui_config_color_white));
            rightTextTv.setTextColor(getResources().getColor(com.hello.rover.R.color.hmui_config_color_white));
            leftIv.setImageResource(com.hello.rover.R.drawable.hmui_top_bar_back_white_new);
            if (layoutStyle == H5_Tab_LAYOUT_STYLE_TYPE) {
                leftSecondIv.setImageResource(com.hello.rover.R.drawable.hmui_top_bar_close_white_new);
            }
            if (backgroundColor != -1) {
                setBackgroundResource(backgroundColor);
                this.backgroundColor = backgroundColor;
            }
        }
    }

    /**
     * 初始化
     */
    private void initView(Context context) {
        // Inflating with this view as root attaches the layout's views as children, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(com.hello.rover.R.layout.hmui_top_bar_new, this);

        tabLayout = (HMUITabLayout) findViewById(com.hello.rover.R.id.top_tablayout);
        topBarRl = (RelativeLayout) findViewById(com.hello.rover.R.id.top_bar_rl);

        leftIv = (ImageView) findViewById(com.hello.rover.R.id.left_iv);
        leftMapShadowIv = (ImageView) findViewById(com.hello.rover.R.id.left_map_shadow_iv);
        leftDownMapIv = (ImageView) findViewById(com.hello.rover.R.id.left_down_map_iv);

        leftSecondIv = (ImageView) findViewById(com.hello.rover.R.id.left_second_iv);
        titleTv = (TextView) findViewById(com.hello.rover.R.id.title_tv);
        rightTextTv = (TextView) findViewById(com.hello.rover.R.id.right_tv);
        rightFirstIv = (ImageView) findViewById(com.hello.rover.R.id.right_first_iv);
        rightSecondIv = (ImageView) findViewById(com.hello.rover.R.id.right_second_iv);
        rightThirdIv = (ImageView) findViewById(com.hello.rover.R.id.right_third_iv);
        bottomSplit = (View) findViewById(com.hello.rover.R.id.bottom_split);

        // Each click goes through a private method that ignores it when no listener is set, so
        // listeners can be registered at any time after construction.
        leftIv.setOnClickListener(new NoDoubleClickListener2() {

            @Override
            public void onNoDoubleClick(View v) {
                onLeftBackArrowClick();
            }
        });

        leftSecondIv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View view) {
                onLeftCloseClick();
            }
        });

        rightTextTv.setOnClickListener(new NoDoubleClickListener2() {

            @Override
            public void onNoDoubleClick(View v) {
                onRightTextClick();
            }
        });

        titleTv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onTitleClick();
            }
        });

        rightFirstIv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightFirstImgClick();
            }
        });

        rightSecondIv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightSecondImgClick();
            }
        });

        rightThirdIv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onRightThirdImgClick();
            }
        });

        leftMapShadowIv.setOnClickListener(new NoDoubleClickListener2() {

            @Override
            public void onNoDoubleClick(View v) {
                onMapLeftClick();
            }
        });

        leftDownMapIv.setOnClickListener(new NoDoubleClickListener2() {
            @Override
            public void onNoDoubleClick(View v) {
                onMapLeftDownMapClick();
            }
        });
    }

    /**
     * title里的返回按钮 关闭按钮 统一设置按钮颜色
     *
     * @param colorResId
     */
    public void setLeftBackAndCloseColor(int colorResId) {
        // 关闭按钮
        Drawable drawable = leftSecondIv.getDrawable().mutate();
        // The drawable was mutated above so tinting it does not recolor other views using the same
        // icon; wrap lets DrawableCompat tint it on older platforms. The close button must already
        // hold a drawable, since getDrawable is dereferenced without a check.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, getResources().getColor(colorResId));
        setLeftSecondImageDrawable(drawable);
        // 返回按钮
        drawable = leftIv.getDrawable().mutate();
        // Same steps for the back arrow; colorResId is a resource id, resolved to a color for each
        // button.
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, getResources().getColor(colorResId));
        setLeftImageDrawable(drawable);
    }

    /**
     * 获取标题栏切换的TabLayout，白色字体主题下指示器和文字设为白色
     */
    public HMUITabLayout getTabLayout() {
        // The recolor runs on each call rather than when the theme is applied, so tabs obtained
        // here under the white-text theme get a white indicator and white text, while under the
        // default theme they keep the colors the layout or caller gave them.
        if (tabLayout != null && themeStyle == WHITE_TEXT_THEME_STYLE_TYPR) {
            //设置tab指示器以及文字的颜色
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(com.hello.rover.R.color.hmui_config_color_white));
            tabLayout.setTabTextColors(getResources().getColor(com.hello.rover.R.color.hmui_config_color_white),
                    getResources().getColor(com.hello.rover.R.color.hmui_config_color_white));
        }
        return (tabLayout == null) ? null : tabLayout;
    }

    /**
     * 地图下自定义返回图标
     */
    public void setMapDrawableLeftIcon(Drawable drawable, Boolean isRotate) {
        // Only the lower map icon changes; passing false leaves its rotation at whatever angle the
        // last fade set.
        leftDownMapIv.setImageDrawable(drawable);
        this.isRotate = isRotate;
    }

    /**
     * 地图下的渐变效果
     * 
     * @param activity
     * @param map_status_bar_Drawable 地图状态栏背景图
     * @param map_background_Drawable 地图背景图
     * @param alpha 渐变值
     */
    public void setBackgroundDrawable(Activity activity, Drawable map_status_bar_Drawable,
            Drawable map_background_Drawable, float alpha) {

        // Both drawables are stored in fields; the status-bar drawable also tints the navigation
        // bar.
        this.mapBackgroundDrawable = map_background_Drawable;
        this.mapStatusBarDrawable = map_status_bar_Drawable;
        // On KitKat and later the window is made translucent so the tint manager's view shows
        // behind the status bar. Example: alpha 0.5 gives the tint manager 127.5 and the bar
        // background (int) 127.5 = 127.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (null == hmuiSystemBarTintManager) {
                hmuiSystemBarTintManager = new SystemBarTintManager(activity);
                hmuiSystemBarTintManager.setStatusBarTintEnabled(true);
                hmuiSystemBarTintManager.setNavigationBarTintEnabled(true);
            }
            hmuiSystemBarTintManager.setStatusBarTintDrawable(map_status_bar_Drawable);
            hmuiSystemBarTintManager.setNavigationBarTintDrawable(map_status_bar_Drawable);
            hmuiSystemBarTintManager.setStatusBarAlpha(alpha * 255);
        }
        // This is View's own drawable overload, not the int overload below; the alpha must follow
        // it because setBackgroundAlpha fades whatever background is current.
        setBackgroundDrawable(map_background_Drawable);
        setBackgroundAlpha((int)((alpha) * 255));

    }

    // 设置标题:有标题：显示标题 不显示切换
    public void setTitleText(String title) {
        // An empty or null title only hides the title; it does not bring back a tab layout hidden
        // by an earlier non-empty title.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
    }

    // 设置右侧文字
    public void setRightText(String text) {
        // Text and icons share the right side: non-empty text hides all three icons, and a later
        // icon setter hides the text, so the last call decides.
        if (TextUtils.isEmpty(text)) {
            rightTextTv.setVisibility(View.GONE);
        } else {
            rightTextTv.setVisibility(View.VISIBLE);
            rightTextTv.setText(text);

            rightFirstIv.setVisibility(View.GONE);
            rightSecondIv.setVisibility(View.GONE);
            rightThirdIv.setVisibility(View.GONE);

        }
    }

    // 设置右侧文字颜色
    public void setRightTextColor(int color) {
        // Takes a color int, unlike setBackgroundColour, which takes a resource id.
        rightTextTv.setTextColor(color);
    }

    // 设置背景颜色
    public void setBackgroundColour(int backgroundColor) {
        // The argument is a resource id, as it goes to setBackgroundResource; it is also stored so
        // the map fade tints the system bar with it.
        setBackgroundResource(backgroundColor);
        this.backgroundColor = backgroundColor;
    }

    // 设置右侧文字是否加粗显示
    public void setRightTextBold(boolean bold) {
        if (bold) {
            // Keeps the default family and switches only the style.
            rightTextTv.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            rightTextTv.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
    }

    // 设置下面线显示
    public void setBottomSplit(boolean bSplitVisible) {
        bottomSplit.setVisibility(bSplitVisible ? View.VISIBLE : View.GONE);
    }

    // 显示或隐藏右侧首个按钮
    public void showRightImgView(boolean isShow) {
        // Only toggles visibility; unlike setRightOneImage it neither changes the icon nor hides
        // the right text.
        rightFirstIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    // 设置左侧返回按钮
    public void setLeftImage(int backImgId) {
        // Takes a drawable resource id.
        leftIv.setImageResource(backImgId);
    }

    public void setLeftImageDrawable(Drawable drawable) {
        leftIv.setImageDrawable(drawable);
    }

    public void setLeftSecondImageDrawable(Drawable drawable) {
        leftSecondIv.setImageDrawable(drawable);
    }

    // 设置右侧首个按钮
    private void setRightFirstImage(int rightFirstImageResId) {
        // -1 is the no-icon value used by init and callers; any other id shows the icon and hides
        // the right text. Example: setRightTwoImage(id, -1) shows the first icon and hides the
        // second.
        if (rightFirstImageResId != -1) {
            rightFirstIv.setImageResource(rightFirstImageResId);
            rightFirstIv.setVisibility(View.VISIBLE);
            rightTextTv.setVisibility(View.GONE);
        } else {
            rightFirstIv.setVisibility(View.GONE);
        }
    }

    // 设置右侧二个按钮
    private void setRightSecondImage(int rightSecondImageResId) {
        if (rightSecondImageResId != -1) {
            rightSecondIv.setImageResource(rightSecondImageResId);
            rightSecondIv.setVisibility(View.VISIBLE);
            rightTextTv.setVisibility(View.GONE);
        } else {
            rightSecondIv.setVisibility(View.GONE);
        }
    }

    // 设置右侧三个按钮
    private void setRightThirdImage(int rightThirdImageResId) {
        if (rightThirdImageResId != -1) {
            rightThirdIv.setImageResource(rightThirdImageResId);
            rightThirdIv.setVisibility(View.VISIBLE);
            rightTextTv.setVisibility(View.GONE);
        } else {
            rightThirdIv.setVisibility(View.GONE);
        }
    }

    // 设置右侧一个按钮
    public void setRightOneImage(int rightFirstImageResId) {

        // Leaves the second and third icons as they were.
        setRightFirstImage(rightFirstImageResId);

    }

    // 设置右侧二个按钮
    public void setRightTwoImage(int rightFirstImageResId, int rightSecondImageResId) {
        setRightFirstImage(rightFirstImageResId);
        setRightSecondImage(rightSecondImageResId);
    }

    // 设置右侧三个按钮
    public void setRightThreeImage(int rightFirstImageResId, int rightSecondImageResId, int rightThirdImageResId) {
        // Each id is handled on its own, so -1 in any position hides only that slot.
        setRightFirstImage(rightFirstImageResId);
        setRightSecondImage(rightSecondImageResId);
        setRightThirdImage(rightThirdImageResId);
    }

    // 显示或隐藏右侧第二个图片
    public void showRightOtherImgView(boolean isShow) {
        // Like showRightImgView, this only toggles visibility and leaves the right text as it is.
        rightSecondIv.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化布局样式
     */
    private void initLayoutStyle(int layoutStyle) {

        // Separate ifs, but at most one can match. Tab style hides the close button, title and
        // right-side elements and leaves the tab layout as inflated.
        if (layoutStyle == DEFALUT_Tab_LAYOUT_STYLE_TYPR) {// 左侧的关闭按钮消失
            leftSecondIv.setVisibility(View.GONE);
            rightTextTv.setVisibility(View.GONE);
            rightFirstIv.setVisibility(View.GONE);
            rightSecondIv.setVisibility(View.GONE);
            rightThirdIv.setVisibility(View.GONE);

            titleTv.setVisibility(View.GONE);
        }

        // H5 is the only style that shows the close button; initViewThemeStyle then gives it an
        // icon matching the theme.
        if (layoutStyle == H5_Tab_LAYOUT_STYLE_TYPE) {// 显示左侧的关闭按钮
            leftSecondIv.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);

            rightTextTv.setVisibility(View.GONE);
            rightFirstIv.setVisibility(View.GONE);
            rightSecondIv.setVisibility(View.GONE);
            rightThirdIv.setVisibility(View.GONE);

            titleTv.setVisibility(View.GONE);
        }

        // Normal style hides the close button and tabs, leaving the back arrow until the title and
        // right-side setters run.
        if (layoutStyle == DEFALUT_NORMAL_LAYOUT_STYLE_TYPR) {
            // 左侧的关闭按钮消失
            leftSecondIv.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);

            rightTextTv.setVisibility(View.GONE);
            rightFirstIv.setVisibility(View.GONE);
            rightSecondIv.setVisibility(View.GONE);
            rightThirdIv.setVisibility(View.GONE);

            titleTv.setVisibility(View.GONE);
        }

        // Map style swaps the back arrow for the lower map icon; the close button and shadow icon
        // keep their inflated visibility here, and setMapBackgroundAlpha manages the shadow icon
        // later.
        if (layoutStyle == MAP_LAYOUT_STYLE_TYPE) {
            tabLayout.setVisibility(View.GONE);

            rightTextTv.setVisibility(View.GONE);
            rightFirstIv.setVisibility(View.GONE);
            rightSecondIv.setVisibility(View.GONE);
            rightThirdIv.setVisibility(View.GONE);

            titleTv.setVisibility(View.GONE);

            leftIv.setVisibility(View.GONE);

            leftDownMapIv.setVisibility(View.VISIBLE);

        }

    }

    /**
     * 设置TopBar背景资源
     * 
     * @param resid
     */
    public void setBackgroundDrawable(int resid) {
        // Overload taking a resource id; it leaves backgroundColor unchanged, so the map fade
        // keeps tinting with the earlier color.
        setBackgroundResource(resid);
    }

    /**
     * 地图下按渐变值切换返回图标并设置状态栏和背景透明度
     */
    public void setMapBackgroundAlpha(Activity activity, float alpha) {
        // The shadow back icon shows only at alpha 0 or below, and the lower icon is made visible
        // on every call.
        if (alpha > 0) {
            leftMapShadowIv.setVisibility(View.GONE);
        } else {
            leftMapShadowIv.setVisibility(View.VISIBLE);
        }
        leftDownMapIv.setVisibility(View.VISIBLE);
        // Example: alpha 0 rotates 90 degrees, 0.5 gives 45 and 1 gives 0, so the icon turns
        // upright as the bar becomes opaque.
        if (isRotate) {
            leftDownMapIv.setRotation((1 - alpha) * 90);
        }
        // statusBarColor must already hold a color resource id here, set by
        // setMapStatusBarBackgroundColor or setStatusBarBackground.
        setMapStatusBarBackgroundScale(activity, alpha);

        invalidate();
    }

    private void setMapStatusBarBackgroundScale(Activity activity, float alpha) {
        // Takes the first child of the activity content view; fitsSystemWindows pads it away from
        // the status bar once that bar is made translucent.
        View mChildView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        if (mChildView != null) {
            mChildView.setFitsSystemWindows(true);
        }
        // On Lollipop and later both this branch and the KitKat block below run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = ContextCompat.getColor(activity, statusBarColor);
            activity.getWindow().setStatusBarColor(color);
        } else {
            // 如果是4.4的手机，设置实色statusbar
            ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
            // The decor guard shared with setMapStatusBarBackgroundColor keeps repeated fades from
            // stacking status-bar views, so the added view keeps the color of the first call.
            if (this.mapDecorView == null) {
                this.mapDecorView = decorView;
                // add statusBarView
                View statusBarView = new View(activity);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight());
                statusBarView.setBackgroundColor(ContextCompat.getColor(activity, statusBarColor));
                decorView.addView(statusBarView, params);
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (null == hmuiSystemBarTintManager) {
                hmuiSystemBarTintManager = new SystemBarTintManager(activity);
                hmuiSystemBarTintManager.setStatusBarTintEnabled(true);
                hmuiSystemBarTintManager.setNavigationBarTintEnabled(true);
            }

            int color = ContextCompat.getColor(activity, statusBarColor);

            hmuiSystemBarTintManager.setStatusBarTintColor(color);
            // Example: alpha 0.25 gives a status alpha of 63.75 and a bar alpha of (int) 63.75 =
            // 63, while the title and split line take the raw 0.25.
            hmuiSystemBarTintManager.setStatusBarAlpha((alpha) * 255);
            // backgroundColor holds a color resource id from the theme or the setters, or 0 when
            // none was set, and is resolved before use.
            hmuiSystemBarTintManager.setTintColor(backgroundColor == 0 ? 0 : ContextCompat.getColor(activity, backgroundColor));

            setBackgroundAlpha((int)((alpha) * 255));

            if (titleTv != null) {
                titleTv.setAlpha(alpha);
            }

            if (bottomSplit != null) {
                bottomSplit.setAlpha(alpha);
            }

        }

    }

    public void setMapStatusBarBackgroundColor(Activity activity, int color, float alpha) {

        // Both ids get the same color, so later setMapBackgroundAlpha calls tint the status bar
        // and bar body alike until a setter changes backgroundColor.
        statusBarColor = color;
        backgroundColor = color;
        View mChildView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        if (mChildView != null) {
            mChildView.setFitsSystemWindows(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarColor = ContextCompat.getColor(activity, color);
            activity.getWindow().setStatusBarColor(statusBarColor);
        } else {
            // 如果是4.4的手机，设置实色statusbar
            ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
            // Shares the mapDecorView guard with setMapStatusBarBackgroundScale, so only one
            // status-bar view is added between the two methods.
            if (this.mapDecorView == null) {
                this.mapDecorView = decorView;
                // add statusBarView
                View statusBarView = new View(activity);

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getStatusBarHeight());
                statusBarView.setBackgroundColor(ContextCompat.getColor(activity, color));
                decorView.addView(statusBarView, params);
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (null == hmuiSystemBarTintManager) {
                hmuiSystemBarTintManager = new SystemBarTintManager(activity);
                hmuiSystemBarTintManager.setStatusBarTintEnabled(true);
                hmuiSystemBarTintManager.setNavigationBarTintEnabled(true);
            }

            hmuiSystemBarTintManager.setStatusBarTintColor(ContextCompat.getColor(activity, color));

            hmuiSystemBarTintManager.setStatusBarAlpha(alpha * 255);

            hmuiSystemBarTintManager.setTintColor(ContextCompat.getColor(activity, color));

            // Unlike setMapStatusBarBackgroundScale, this leaves the title and split line alpha as
            // they are.
            setBackgroundAlpha((int)((alpha) * 255));

        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity
     * @param translucent 透明度
     */
    public void setStatusBarBackground(Activity activity, int color, double translucent) {
        View mChildView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
        // Only statusBarColor is stored; backgroundColor is left alone.
        statusBarColor = color;

        if (mChildView != null) {
            mChildView.setFitsSystemWindows(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarColor = ContextCompat.getColor(activity, color);
            activity.getWindow().setStatusBarColor(statusBarColor);
        } else {
            // 如果是4.4的手机，设置实色statusbar
            ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
            // add statusBarView
            View statusBarView = new View(activity);

            // This path has no decor guard, so each call on pre-Lollipop devices adds one more
            // status-bar view to the decor.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight());
            statusBarView.setBackgroundColor(ContextCompat.getColor(activity, color));
            decorView.addView(statusBarView, params);
        }

        // TRANSLUCENT_NUN skips the block; on Lollipop and later only exact FULL or SEMI change
        // the window, while on KitKat any other value adds the translucent flag.
        if (translucent != TRANSLUCENT_NUN) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                // Full clears the translucent flag and lays content under a transparent status
                // bar, replacing the color set above.
                if (translucent == TRANSLUCENT_FULL) {
                    // 清除透明状态栏,采用FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS：系统会为status
                    // bar和navigation bar添加支持Material Design的默认背景；
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
                } else if (translucent == TRANSLUCENT_SEMI) {
                    // Semi lays content under the bar and keeps the translucent flag, so the
                    // system draws its semi-transparent bar over the color set above.
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        }

    }

    /**
     * 设置背景的透明度
     */
    public void setBackgroundAlpha(int bgAlpha) {
        // The background is mutated before its alpha changes so other views sharing the same
        // drawable are not faded too; without a background there is nothing to fade.
        Drawable background = getBackground();
        if (background != null) {
            background.mutate().setAlpha(bgAlpha);
        }
    }

    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {
        // Delegates to ScreenUtil with this view's context; it sizes the status-bar views added on
        // pre-Lollipop devices.
        return ScreenUtil.getStatusBarHeight(getContext());
    }

    /**
     * 地图左上角返回键的点击回调
     */
    public void setOnMapLeftCloseClickListener(OnMapLeftCloseClickListener onMapLeftCloseClickListener) {
        // Fires when the shadow back icon is tapped, and that icon is shown only while the map
        // fade alpha is 0 or below.
        this.onMapLeftCloseClickListener = onMapLeftCloseClickListener;
    }

    /**
     * 地图左下角的点击回调
     */
    public void setOnMapLeftDownClickListener(OnMapLeftDownClickListener onMapLeftDownClickListener) {
        // Fires when the lower map icon is tapped, the icon that map style shows in place of the
        // back arrow.
        this.onMapLeftDownClickListener = onMapLeftDownClickListener;
    }

    /**
     * 左侧返回按钮回调
     */
    public void setOnLeftClickListener(OnLeftActionClickListener onLeftClickListener) {
        // Each slot holds one listener: a new call replaces the previous one, and null stops the
        // callbacks.
        this.onBackClickListener = onLeftClickListener;
    }

    /**
     * 左侧关闭按钮的回调
     */
    public void setOnLeftSecondListener(OnLeftCloseClickListener onLeftSecondListener) {
        this.onCloseClickListener = onLeftSecondListener;
    }

    /**
     * 右侧文本按钮回调
     */
    public void setOnRightTextClickListener(OnRightTextClickListener onRightTextClickListener) {
        this.onRightTextClickListener = onRightTextClickListener;
    }

    /**
     * 右侧首个图标的回调
     */
    public void setOnRightFirstImgClickListener(onRightFirstImgClickListener OnRightFirstImgClickListener) {
        this.onRightFirstImgClickListener = OnRightFirstImgClickListener;
    }

    /**
     * 右侧第二个图标的回调
     */
    public void setOnRightSecondImgClickListener(OnRightSecondImgClickListener onRightSecondImgClickListener) {
        this.onRightSecondImgClickListener = onRightSecondImgClickListener;
    }

    /**
     * 右侧第三个图标的回调
     */
    public void setOnRightThirdImgClickListener(OnRightThirdImgClickListener onRightThirdImgClickListener) {
        this.onRightThirdImgClickListener = onRightThirdImgClickListener;
    }

    public void setOnTitleClickListener(OnTitleClickListener onTitleClickListener) {
        this.onTitleClickListener = onTitleClickListener;
    }

    /**
     * The callbacks take no arguments; the tapped element is known from the setter that registered
     * the listener.
     */
    public interface OnLeftActionClickListener {
        void onClick();
    }

    public interface OnLeftCloseClickListener {
        void onClick();
    }

    public interface OnRightTextClickListener {
        void onClick();
    }

    public interface onRightFirstImgClickListener {
        void onClick();
    }

    public interface OnRightSecondImgClickListener {
        void onClick();
    }

    public interface OnRightThirdImgClickListener {
        void onClick();
    }

    public interface OnTitleClickListener {
        void onClick();
    }

    public interface OnMapLeftCloseClickListener {
        void onClick();
    }

    public interface OnMapLeftDownClickListener {
        void onClick();
    }

    /**
     * 点击左侧箭头回调
     */
    private void onLeftBackArrowClick() {
        // The null check makes a tap on an element with no listener do nothing.
        if (onBackClickListener != null) {
            onBackClickListener.onClick();
        }
    }

    /**
     * 点击左侧关闭回调
     */
    private void onLeftCloseClick() {
        if (onCloseClickListener != null) {
            onCloseClickListener.onClick();
        }
    }

    /**
     * 点击右侧文本回调
     */
    private void onRightTextClick() {
        if (onRightTextClickListener != null) {
            onRightTextClickListener.onClick();
        }
    }

    private void onTitleClick() {

        if (onTitleClickListener != null) {
            onTitleClickListener.onClick();
        }
    }

    private void onRightFirstImgClick() {
        if (onRightFirstImgClickListener != null) {
            onRightFirstImgClickListener.onClick();
        }
    }

    private void onRightSecondImgClick() {
        if (onRightSecondImgClickListener != null) {
            onRightSecondImgClickListener.onClick();
        }
    }

    private void onRightThirdImgClick() {
        if (onRightThirdImgClickListener != null) {
            onRightThirdImgClickListener.onClick();
        }
    }

    /**
     * The shadow back icon goes to the map-left-close listener, not the back listener, so map
     * screens register it separately.
     */
    private void onMapLeftClick() {
        if (onMapLeftCloseClickListener != null) {
            onMapLeftCloseClickListener.onClick();
        }
    }

    private void onMapLeftDownMapClick() {
        if (onMapLeftDownClickListener != null) {
            onMapLeftDownClickListener.onClick();
        }
    }

}
