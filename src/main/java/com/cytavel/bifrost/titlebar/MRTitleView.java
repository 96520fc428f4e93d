/*
 * Inflates a title bar layout and exposes it through the ITitleView interface so a hosting page
 * can set text or image titles, back and home buttons, up to two option slots, colors, alpha and
 * status bar padding. The constructor finds every child view, puts both option image buttons in
 * btIconList and applies icon and color specs from the shared TitleViewSpecProvider. Clicks come
 * back through onClick, which forwards them to the dispatcher set with setTitleEventDispatcher,
 * but only after setPage has supplied a page. The field visibleOptionNum, changed by
 * setOptionMenu, decides how many option containers showOptionMenu reveals.
 */
package com.cytavel.bifrost.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.StateListUtils;
import com.alibaba.ariver.app.api.ui.StatusBarUtils;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.hello.rover.R;
import com.cytavel.bifrost.utils.BifrostTinyAppUtils;
import com.mpaas.mriver.base.view.ITitleEventDispatcher;
import com.mpaas.mriver.base.view.TitleBarFrameLayout;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.TitleViewSpecProvider;
import com.mpaas.mriver.base.view.spec.TitleViewIconSpec;
import com.mpaas.mriver.base.view.spec.TitleViewStyleSpec;
import com.mpaas.mriver.base.view.title.ITitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * mriver默认导航栏实现
 */
public class MRTitleView implements View.OnClickListener, ITitleView {

    public static final String TAG = "MrAriverInt:MRTitleView";
    protected Context mContext;
    protected ITitleEventDispatcher mTitleEventDispatcher;
    protected TitleBarFrameLayout contentView;
    protected TextView tvTitle;
    protected ImageView ivImageTitle;
    protected View statusBarAdjustView;
    protected RelativeLayout rlTitle;
    protected TextView btBack;
    protected TextView btBackToHome;
    protected ViewGroup h5NavOptions;
    protected View h5NavOptions1;
    protected ImageButton btIcon;
    protected ImageButton btIcon1;
    /**
     * Holds btIcon at index 0 and btIcon1 at index 1, so list indexes match the option indexes
     * sent to the dispatcher; onRelease empties it.
     */
    protected List<ImageButton> btIconList = new ArrayList<>();
    protected View mDivider;
    protected Page mPage;
    protected TitleViewIconSpec mTitleViewIconSpec;
    protected TitleViewStyleSpec mDarkStyleSpec;
    protected TitleViewStyleSpec mLightStyleSpec;
    /**
     * Number of option containers showOptionMenu(true) reveals: 1 for the first only, 2 for both;
     * it starts at 1 and setOptionMenu raises it to 2.
     */
    protected int visibleOptionNum;

    /**
     * Records only the last showHomeButton argument; showBackButton can hide the home button
     * without changing this flag.
     */
    private boolean showHome;

    public MRTitleView(Context context) {
        Log.d(TAG, "initView");
        this.mContext = context;
        // The content view is used only as the parent for layout params during inflation, since
        // attachToRoot is false; it stays null for a non-Activity context.
        ViewGroup decorView = null;
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.getWindow() != null) {
                decorView = (ViewGroup) activity.findViewById(android.R.id.content);
            }
        }
        mTitleViewIconSpec = TitleViewSpecProvider.getInstance().getIconSpec();
        mDarkStyleSpec = TitleViewSpecProvider.getInstance().getDarkSpec();
        mLightStyleSpec = TitleViewSpecProvider.getInstance().getLightSpec();
        contentView = (TitleBarFrameLayout) LayoutInflater.from(context).inflate(R.layout.mriver_title_bar, decorView, false);
        tvTitle = (TextView) contentView.findViewById(R.id.h5_tv_title);
        ivImageTitle = (ImageView) contentView.findViewById(R.id.h5_tv_title_img);
        statusBarAdjustView = contentView.findViewById(R.id.h5_status_bar_adjust_view);
        ivImageTitle.setVisibility(View.GONE);
        tvTitle.setOnClickListener(this);
        ivImageTitle.setOnClickListener(this);

        btBack = (TextView) contentView.findViewById(R.id.h5_tv_nav_back);
        btBackToHome = (TextView) contentView.findViewById(R.id.h5_tv_nav_back_to_home);
        mDivider = contentView.findViewById(R.id.h5_h_divider_intitle);
        rlTitle = (RelativeLayout) contentView.findViewById(R.id.h5_rl_title);
        h5NavOptions = (ViewGroup) contentView.findViewById(R.id.h5_nav_options);
        btIcon = (ImageButton) contentView.findViewById(R.id.h5_bt_image);
        h5NavOptions1 = contentView.findViewById(R.id.h5_nav_options1);
        btIcon1 = (ImageButton) contentView.findViewById(R.id.h5_bt_image1);
        btIconList.add(btIcon);
        btIconList.add(btIcon1);
        visibleOptionNum = 1;

        btBack.setOnClickListener(this);
        btIcon.setOnClickListener(this);
        btIcon1.setOnClickListener(this);
        btBackToHome.setOnClickListener(this);
        // Runs last because it styles btBack and btBackToHome, which must already be found above.
        applyViewStyleAndIcon();
    }

    /**
     * 根据模板配置icon和样式
     */
    protected void applyViewStyleAndIcon() {
        // Each flag records whether the spec supplied that button's glyph, so the asset font is
        // loaded only as a fallback.
        boolean isBackBtnAnySet = false;
        boolean isHomeBtnAnySet = false;
        if (mTitleViewIconSpec != null) {
            TitleViewIconSpec.IconSpecEntry backBtn = mTitleViewIconSpec.getBackButton();
            if (backBtn != null) {
                // An icon spec entry carries the typeface as its key and the glyph text as its
                // value.
                btBack.setTypeface(backBtn.getKey());
                btBack.setText(backBtn.getValue());
                isBackBtnAnySet = true;
            }
            TitleViewIconSpec.IconSpecEntry homeBtn = mTitleViewIconSpec.getHomeButton();
            if (homeBtn != null) {
                btBackToHome.setTypeface(homeBtn.getKey());
                btBackToHome.setText(homeBtn.getValue());
                isHomeBtnAnySet = true;
            }
        }
        if (!isBackBtnAnySet) {
            Typeface backBnt = Typeface.createFromAsset(mContext.getAssets(), "mrv_titlebar.ttf");
            btBack.setTypeface(backBnt);
        }
        if (!isHomeBtnAnySet) {
            Typeface homeBnt = Typeface.createFromAsset(mContext.getAssets(), "mrv_iconfont.ttf");
            btBackToHome.setTypeface(homeBnt);
        }

        // Initial button colors always come from the light spec, whatever theme is applied later,
        // so mLightStyleSpec must be non-null here.
        btBack.setTextColor(StateListUtils.getStateColor(mLightStyleSpec.getBackButtonColor()));
        btBackToHome.setTextColor(StateListUtils.getStateColor(mLightStyleSpec.getHomeButtonColor()));

    }

    @Override
    public View getOptionMenuContainer() {
        return h5NavOptions;
    }

    @Override
    public View getOptionMenuContainer(int index) {
        // Any index other than 0 or 1 falls back to the first container rather than returning
        // null.
        switch (index) {
            case 0:
                return h5NavOptions;
            case 1:
                return h5NavOptions1;
            default:
                return getOptionMenuContainer();
        }
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    protected boolean isOutOfBound(int index, int size) {
        // Returns true for an empty list or an index greater than the size; with two buttons,
        // index 3 gives true and index 1 gives false.
        if (size == 0 || size < index) {
            return true;
        }
        return false;
    }

    protected void setButtonIcon(Bitmap bitmap, int index) {
        // After onRelease clears the list the size is 0, so later icon updates are dropped here.
        if (isOutOfBound(index, btIconList.size())) {
            return;
        }
        btIconList.get(index).setImageBitmap(bitmap);
    }

    @Override
    public void setTitle(String s) {
        if (s == null || !enableSetTitle(s)) {
            return;
        }

        tvTitle.setText(s);
        tvTitle.setVisibility(View.VISIBLE);
        ivImageTitle.setVisibility(View.GONE); // 文字标题和图片标题是互斥的
    }

    @Override
    public void showTitleLoading(boolean isLoading) {
    }

    @Override
    public String getTitle() {
        // Returns null only when the view or its text is missing; an empty title gives an empty
        // string.
        return (tvTitle != null && tvTitle.getText() != null) ? tvTitle.getText().toString() : null;
    }

    protected boolean enableSetTitle(String s) {
        return !s.startsWith("http://") && !s.startsWith("https://");
    }

    @Override
    public void showBackButton(boolean b) {
        // Back and home are exclusive: showing back hides home, while hiding back leaves home as
        // it was.
        btBack.setVisibility(b ? View.VISIBLE : View.GONE);
        if (b && btBackToHome != null) {
            btBackToHome.setVisibility(View.GONE);
        }
        // The title margin depends on which buttons are visible, so it is recomputed after every
        // visibility change.
        addLeftMarginOnTitle();
    }

    @Override
    public void showHomeButton(boolean show) {
        this.showHome = show;
        btBackToHome.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            // Showing home hides back, the mirror of showBackButton.
            btBack.setVisibility(View.GONE);
        }
        addLeftMarginOnTitle();
    }

    @Override
    public void setTitleEventDispatcher(ITitleEventDispatcher dispatcher) {
        mTitleEventDispatcher = dispatcher;
    }

    @Override
    public void addCapsuleButtonGroup(View optionView) {
        if (optionView == null) {
            return;
        }
        //title option 的UI定义
        for (int i = 0; i < h5NavOptions.getChildCount(); i++) {
            View child = h5NavOptions.getChildAt(i);
            if (child != null) {
                child.setVisibility(View.GONE);
            }
        }
        RVLogger.d(TAG, "init..optionContainer=" + h5NavOptions);

        float density = DimensionUtil.getDensity(mContext);
        FrameLayout.LayoutParams optionsParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        optionsParam.gravity = Gravity.CENTER_VERTICAL;
        // Margins are given in dp and scaled by density; at density 3.0 this is 36 px on the left
        // and 6 px on the right.
        optionsParam.leftMargin = (int) (12 * density);
        optionsParam.rightMargin = (int) (2 * density);
        h5NavOptions.addView(optionView, optionsParam);
    }

    protected void addLeftMarginOnTitle() {
        boolean hasButton = true;
        // The title gets a left margin only when neither back nor home is visible.
        if (btBack.getVisibility() != View.VISIBLE && btBackToHome.getVisibility() != View.VISIBLE) {
            hasButton = false;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
        // dip2px converts 16 dp; at density 2.0 that is 32 px, while a visible button gives 0.
        int leftMargin = hasButton ? 0 : DimensionUtil.dip2px(mContext, 16f);
        params.setMargins(leftMargin, 0, 0, 0);
    }

    @Override
    public void showOptionMenu(boolean b) {
        if (b) {
            // Any value other than 1 or 2 reveals nothing, while hiding always hides both
            // containers.
            switch (visibleOptionNum) {
                case 1:
                    h5NavOptions.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    h5NavOptions.setVisibility(View.VISIBLE);
                    h5NavOptions1.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            h5NavOptions.setVisibility(View.GONE);
            h5NavOptions1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        RVLogger.d(TAG, "onClick " + v);
        // Clicks are ignored until setPage has been called, even when a dispatcher is set.
        if (mPage == null) {
            return;
        }
        // Each option button reports its index in btIconList: btIcon 0, btIcon1 1.
        if (v.equals(btBack)) {
            if (mTitleEventDispatcher != null) {
                mTitleEventDispatcher.onBackPressed();
            }
        } else if (v.equals(btIcon)) {
            if (mTitleEventDispatcher != null) {
                mTitleEventDispatcher.onOptionMenuClick(0);
            }
        } else if (v.equals(btIcon1)) {
            if (mTitleEventDispatcher != null) {
                mTitleEventDispatcher.onOptionMenuClick(1);
            }
        } else if (v.equals(tvTitle) || v.equals(ivImageTitle)) {
            // The text title and the image title raise the same title click.
            if (mTitleEventDispatcher != null) {
                mTitleEventDispatcher.onTitleClick();
            }
        } else if (v.equals(btBackToHome)) {
            if (mTitleEventDispatcher != null) {
                mTitleEventDispatcher.onHomeClick();
            }
        }
    }

    @Override
    public void setPage(Page page) {
        mPage = page;
        // Each call replaces the title's long click listener, which reads mPage when the press
        // happens rather than the page passed here.
        BifrostTinyAppUtils.checkTitleView(page);
        tvTitle.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press on the title asks the page's app to restart from the
                        // server; returning false leaves the press unconsumed.
                        mPage.getApp().restartFromServer(null);
                        return false;
                    }
                }
        );
    }

    @Override
    public View getDivider() {
        return mDivider;
    }

    protected void switchToLightTheme() {
        // The title color is used as a plain color, while button colors go through StateListUtils
        // to get a state list.
        tvTitle.setTextColor(mLightStyleSpec.getTitleTextColor());
        btBack.setTextColor(StateListUtils.getStateColor(mLightStyleSpec.getBackButtonColor()));
        btBackToHome.setTextColor(StateListUtils.getStateColor(mLightStyleSpec.getHomeButtonColor()));
    }

    protected void switchToDarkTheme() {
        tvTitle.setTextColor(mDarkStyleSpec.getTitleTextColor());
        btBack.setTextColor(StateListUtils.getStateColor(mDarkStyleSpec.getBackButtonColor()));
        btBackToHome.setTextColor(StateListUtils.getStateColor(mDarkStyleSpec.getHomeButtonColor()));
    }

    @Override
    public void onRelease() {
        // After this, setButtonIcon does nothing because isOutOfBound sees an empty list.
        btIconList.clear();
    }

    @Override
    public void setStatusBarColor(int color) {
        // Status bar handling runs only when StatusBarUtils reports support; otherwise the call
        // does nothing.
        if (StatusBarUtils.isSupport()) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext);
            // A height of 0 returns before the spacer view or status bar color is touched.
            if (statusBarHeight == 0) {
                return;
            }

            // The cast requires the spacer's parent in the layout to be a LinearLayout; the spacer
            // is then sized to the status bar height so the bar content sits below it.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) statusBarAdjustView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusBarAdjustView.setLayoutParams(layoutParams);
            statusBarAdjustView.setVisibility(View.VISIBLE);

            try {
                if (StatusBarUtils.isConfigSupport()) {
                    // The cast requires mContext to be an Activity; any exception from this step
                    // is logged and not rethrown.
                    StatusBarUtils.setTransparentColor((Activity) mContext, color);
                }
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        contentView.getContentBgView().setColor(color);
    }

    @Override
    public void setAlpha(int alpha, boolean withTitle) {
        // The alpha is applied to the background view as is. The title gets the same alpha,
        // as a 0 to 1 fraction, only when withTitle is set.
        contentView.getContentBgView().setAlpha(alpha);
        if (withTitle) {
            // For example, an alpha of 128 gives the title 128 / 255, about 0.5.
            tvTitle.setAlpha(alpha / 255f);
        }
    }

    @Override
    public void setOptionMenu(Bitmap bitmap) {
        // Switches to two-slot mode so both containers become visible, then puts the bitmap on the
        // second button, index 1 in btIconList.
        visibleOptionNum = 2;
        showOptionMenu(true);
        setButtonIcon(bitmap, 1);
    }

    @Override
    public void setTitleImage(Bitmap bitmap, String title) {
        // The content description is updated only for a non-empty title, so an empty one keeps any
        // earlier description.
        if (!TextUtils.isEmpty(title)) {
            ivImageTitle.setContentDescription(title);
        }
        // A null bitmap leaves both the image and the text title as they were.
        if (bitmap != null) {
            RVLogger.d(TAG, "imgTitle width " + bitmap.getWidth() + ", imgTitle height " + bitmap.getHeight());
            ivImageTitle.setImageBitmap(bitmap);
            ivImageTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE); // 图片标题和文字标题互斥
            RVLogger.d(TAG, "ivImageTitle width " + ivImageTitle.getWidth() + ", ivImageTitle height " + ivImageTitle.getHeight());
        }
    }

    @Override
    public void setTitlePenetrate(boolean penetrate) {
        // Penetrating means touches pass through, so touch blocking is set to the opposite of the
        // flag.
        contentView.setPreventTouchEvent(!penetrate);
    }

    @Override
    public void applyTheme(TitleBarTheme theme) {
        // Themes other than DARK and LIGHT leave the current colors unchanged.
        if (theme == TitleBarTheme.DARK) {
            switchToDarkTheme();
        } else if (theme == TitleBarTheme.LIGHT) {
            switchToLightTheme();
        }
    }

    @Override
    public boolean isShowHomeButton() {
        return showHome;
    }
}
