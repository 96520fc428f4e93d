/*
 * Builds a page title bar from an inflated layout and exposes setters that change its title,
 * buttons, option menus, theme colors, background and status-bar spacing. The constructor looks up
 * every child view, routes their clicks to this object and applies the icon and color specs.
 * Clicks reach the ITitleEventDispatcher only after setPage has stored a non-null page and a
 * dispatcher has been set. visibleOptionNum links setOptionMenu to showOptionMenu, and btIconList
 * links the two image buttons to setButtonIcon by index.
 */
package com.mpaas.mriver.integration.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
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
import com.mpaas.mriver.base.view.ITitleEventDispatcher;
import com.mpaas.mriver.base.view.TitleBarFrameLayout;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.TitleViewSpecProvider;
import com.mpaas.mriver.base.view.spec.TitleViewIconSpec;
import com.mpaas.mriver.base.view.spec.TitleViewStyleSpec;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.mpaas.mriver.integration.MriverResourceIds;

import java.util.ArrayList;
import java.util.List;

public class MRTitleView implements View.OnClickListener, ITitleView {

    public static final String TAG = "MrAriverInt:MRTitleView";

    protected Context mContext;
    protected TitleBarFrameLayout contentView;

    protected TextView tvTitle;
    protected TextView btBack;
    protected TextView btBackToHome;
    protected ImageButton btIcon;
    protected ImageButton btIcon1;
    protected RelativeLayout rlTitle;
    protected ViewGroup h5NavOptions;
    protected View h5NavOptions1;
    /**
     * Count of option containers that showOptionMenu(true) reveals: 1 shows only h5NavOptions, 2
     * shows both, and any other value shows neither.
     */
    protected int visibleOptionNum;

    /**
     * Holds btIcon at index 0 and btIcon1 at index 1, the same indices that onClick passes to
     * onOptionMenuClick; onRelease empties it.
     */
    protected List<ImageButton> btIconList = new ArrayList<ImageButton>();
    protected ProgressBarStubProxy mNavLoadingBarProxy;
    protected ImageView ivImageTitle;
    protected Page mPage;
    /**
     * Records the last value passed to showHomeButton; it is not updated when showBackButton hides
     * the home button.
     */
    private boolean mShowHomeButton;
    protected View statusBarAdjustView;
    protected TitleViewIconSpec mTitleViewIconSpec;
    protected TitleViewStyleSpec mDarkStyleSpec;
    protected TitleViewStyleSpec mLightStyleSpec;
    protected ITitleEventDispatcher mTitleEventDispatcher;
    protected View mDivider;

    /**
     * Uses the Activity's content view only as the parent for resolving layout params, since the
     * layout is inflated with attachToRoot false; the caller must add getContentView() to a
     * hierarchy itself.
     */
    public MRTitleView(Context context) {
        this.mContext = context;
        ViewGroup parent = null;
        if ((mContext instanceof Activity) && ((Activity)mContext).getWindow() != null) {
            // if context is an Activity, use its content view as layout parent
            parent = (ViewGroup) ((Activity)mContext).findViewById(android.R.id.content);
        }

        mTitleViewIconSpec = TitleViewSpecProvider.getInstance().getIconSpec();
        mDarkStyleSpec = TitleViewSpecProvider.getInstance().getDarkSpec();
        mLightStyleSpec = TitleViewSpecProvider.getInstance().getLightSpec();

        contentView = (TitleBarFrameLayout) LayoutInflater.from(context).inflate(MriverResourceIds.layout.mriver_title_bar, parent, false);

        tvTitle = (TextView) contentView.findViewById(MriverResourceIds.id.h5_tv_title);
        ivImageTitle = (ImageView) contentView.findViewById(MriverResourceIds.id.h5_tv_title_img);
        statusBarAdjustView = contentView.findViewById(MriverResourceIds.id.h5_status_bar_adjust_view);
        ivImageTitle.setVisibility(View.GONE);
        tvTitle.setOnClickListener(this);
        ivImageTitle.setOnClickListener(this);

        btBack = (TextView) contentView.findViewById(MriverResourceIds.id.h5_tv_nav_back);
        btBackToHome = (TextView) contentView.findViewById(MriverResourceIds.id.h5_tv_nav_back_to_home);
        mDivider = contentView.findViewById(MriverResourceIds.id.h5_h_divider_intitle);
        rlTitle = (RelativeLayout) contentView.findViewById(MriverResourceIds.id.h5_rl_title);

        h5NavOptions = (ViewGroup) contentView.findViewById(MriverResourceIds.id.h5_nav_options);
        btIcon = (ImageButton) contentView.findViewById(MriverResourceIds.id.h5_bt_image);
        h5NavOptions1 = contentView.findViewById(MriverResourceIds.id.h5_nav_options1);
        btIcon1 = (ImageButton) contentView.findViewById(MriverResourceIds.id.h5_bt_image1);

        // Order matters: the list index doubles as the option index used by setButtonIcon and
        // onClick.
        btIconList.add(btIcon);
        btIconList.add(btIcon1);
        visibleOptionNum = 1;

        btBack.setOnClickListener(this);
        btIcon.setOnClickListener(this);
        btIcon1.setOnClickListener(this);
        btBackToHome.setOnClickListener(this);

        // progress bar
        ViewStub stubNavLoading = (ViewStub) contentView.findViewById(MriverResourceIds.id.mr_nav_loading_stub);
        // The loading bar sits in a ViewStub, so the proxy is handed the stub, the root and the
        // inflated view id rather than a ready view.
        mNavLoadingBarProxy = new ProgressBarStubProxy(stubNavLoading, contentView, MriverResourceIds.id.mr_nav_loading);

        // Runs last because it needs btBack and btBackToHome already looked up.
        applyViewStyleAndIcon();
    }

    public void showTranslucentStatusBarAdjustView(boolean show) {
        setStatusBarAdjustShow(show);
    }

    /**
     * Does nothing when StatusBarUtils reports no support, so on such devices the adjust view
     * keeps its layout visibility.
     */
    public void setStatusBarAdjustShow(boolean show) {
        if (!StatusBarUtils.isSupport()) {
            return;
        }
        if(statusBarAdjustView == null) {
            return;
        }
        statusBarAdjustView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Unlike openTranslucentStatusBarSupport, this does not check StatusBarUtils.isSupport()
     * itself; the height is taken from the caller.
     */
    public void setStatusBarSupport(final int statusBarHeight, final int bgColor) {
        if(statusBarAdjustView == null) {
            return;
        }
        // The cast requires the adjust view's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) statusBarAdjustView.getLayoutParams();
        layout.height = statusBarHeight;
        statusBarAdjustView.setLayoutParams(layout);
        setStatusBarAdjustShow(true);
        try {
            // A context that is not an Activity throws ClassCastException here, which is caught
            // and logged after the spacer has already been resized and shown.
            StatusBarUtils.setTransparentColor((Activity) mContext, bgColor);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Stops early when the reported status bar height is 0, so the spacer is never shown with zero
     * height.
     */
    public void openTranslucentStatusBarSupport(final int bgColor) {
        if (!StatusBarUtils.isSupport()) {
            return;
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext);
        if (statusBarHeight == 0) {
            return;
        }
        setStatusBarSupport(statusBarHeight, bgColor);
    }

    /**
     * Icon spec entries pair a Typeface (key) with the glyph text (value); when an entry is
     * missing, only the font is swapped to a bundled asset and the button keeps the text from the
     * layout.
     */
    protected void applyViewStyleAndIcon() {
        boolean isBackReplaced = false;
        boolean isHomeReplaced = false;
        if (mTitleViewIconSpec != null) {
            TitleViewIconSpec.IconSpecEntry back = mTitleViewIconSpec.getBackButton();
            if (back != null) {
                btBack.setTypeface(back.getKey());
                btBack.setText(back.getValue());
                isBackReplaced = true;
            }
            TitleViewIconSpec.IconSpecEntry home = mTitleViewIconSpec.getHomeButton();
            if (home != null) {
                btBackToHome.setTypeface(home.getKey());
                btBackToHome.setText(home.getValue());
                isHomeReplaced = true;
            }
        }
        if (!isBackReplaced) {
            Typeface back = Typeface.createFromAsset(mContext.getAssets(), "mrv_titlebar.ttf");
            btBack.setTypeface(back);
        }
        if (!isHomeReplaced) {
            Typeface home = Typeface.createFromAsset(mContext.getAssets(), "mrv_iconfont.ttf");
            btBackToHome.setTypeface(home);
        }
        // Colors start from the light spec regardless of any theme, until applyTheme switches
        // them.
        btBack.setTextColor(StateListUtils.getStateColor(mLightStyleSpec.getBackButtonColor()));
        btBackToHome.setTextColor(StateListUtils.getStateColor(mLightStyleSpec.getHomeButtonColor()));
    }

    /**
     * Rejects an empty list or an index larger than the size; for the two-button list, indices 0
     * and 1 are the ones onClick recognises.
     */
    protected void setButtonIcon(Bitmap icon, int index) {
        if (isOutOfBound(index, btIconList.size())) {
            return;
        }
        btIconList.get(index).setImageBitmap(icon);
    }

    @Override
    public void setTitle(String title) {
        // Null titles and titles that look like URLs leave the current title unchanged, including
        // any title image that is showing.
        if (title != null && enableSetTitle(title)) {
            tvTitle.setText(title);
            tvTitle.setVisibility(View.VISIBLE);
            ivImageTitle.setVisibility(View.GONE);
        }
    }

    @Override
    public String getTitle() {
        if (tvTitle != null && tvTitle.getText() != null) {
            return tvTitle.getText().toString();
        }
        return null;
    }

    protected boolean enableSetTitle(String title) {
        return !(title.startsWith("http://") || title.startsWith("https://"));
    }

    /**
     * Back and home buttons are kept mutually exclusive: showing one hides the other, and hiding
     * one leaves the other as it was.
     */
    @Override
    public void showBackButton(boolean show) {
        btBack.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show && btBackToHome != null) {
            btBackToHome.setVisibility(View.GONE);
        }
        addLeftMarginOnTitle();
    }

    @Override
    public void showHomeButton(boolean show) {
        mShowHomeButton = show;
        btBackToHome.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            btBack.setVisibility(View.GONE);
        }
        addLeftMarginOnTitle();
    }

    @Override
    public void setTitleEventDispatcher(ITitleEventDispatcher dispatcher) {
        mTitleEventDispatcher = dispatcher;
    }

    /**
     * Hides every existing child of the first option container and then appends the given view, so
     * repeated calls accumulate hidden children.
     */
    @Override
    public void addCapsuleButtonGroup(final View capsuleButtonView) {
        if (capsuleButtonView == null) {
            return;
        }
        for (int i = 0; i < h5NavOptions.getChildCount(); i++) {
            View childView = h5NavOptions.getChildAt(i);
            if (childView != null) {
                childView.setVisibility(View.GONE);
            }
        }
        RVLogger.d(TAG, "init..optionContainer=" + h5NavOptions);
        // Margins are in dp scaled by density, e.g. density 3.0 gives a left margin of 36 px and a
        // right margin of 6 px.
        float density = DimensionUtil.getDensity(mContext);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = (int) (12 * density);
        lp.rightMargin = (int) (2 * density);
        h5NavOptions.addView(capsuleButtonView, lp);
    }

    /**
     * Gives the title block a 16dp left margin only when neither the back nor the home button is
     * visible; otherwise the margin is 0.
     */
    protected void addLeftMarginOnTitle() {
        boolean hasLeft2Button = btBack.getVisibility() != View.VISIBLE && btBackToHome.getVisibility() != View.VISIBLE;
        // The params object is edited in place without a setLayoutParams call, so the new margin
        // is picked up on the next layout pass.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlTitle.getLayoutParams();
        int margin = hasLeft2Button ? DimensionUtil.dip2px(mContext, 16) : 0;
        params.setMargins(margin, 0, 0, 0);
    }

    /**
     * Showing depends on visibleOptionNum, while hiding always hides both containers.
     */
    @Override
    public void showOptionMenu(boolean show) {
        if (show) {
            switch (visibleOptionNum) {
                case 1:
                    h5NavOptions.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    h5NavOptions.setVisibility(View.VISIBLE);
                    h5NavOptions1.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } else {
            h5NavOptions.setVisibility(View.GONE);
            h5NavOptions1.setVisibility(View.GONE);
        }
    }

    @Override
    public void showTitleLoading(boolean show) {
        // The proxy receives the visibility request; the ViewStub it was given stays uninflated
        // until the proxy inflates it.
        mNavLoadingBarProxy.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View view) {
        RVLogger.d(TAG, "onClick " + view);

        // Clicks are ignored until setPage has supplied a page, even when a dispatcher is set.
        if (mPage == null) {
            return;
        }

        if (view.equals(btBack)) {
            if (mTitleEventDispatcher != null) {
                mTitleEventDispatcher.onBackPressed();
            }
        } else if (view.equals(btIcon)) {
            if (mTitleEventDispatcher != null) {
                // Index 0 matches btIcon's position in btIconList.
                mTitleEventDispatcher.onOptionMenuClick(0);
            }
        } else if (view.equals(btIcon1)) {
            if (mTitleEventDispatcher != null) {
                mTitleEventDispatcher.onOptionMenuClick(1);
            }
        } else if (view.equals(tvTitle) || view.equals(ivImageTitle)) {
            if (mTitleEventDispatcher != null) {
                mTitleEventDispatcher.onTitleClick();
            }
        } else if (view.equals(btBackToHome)) {
            if (mTitleEventDispatcher != null) {
                mTitleEventDispatcher.onHomeClick();
            }
        }
    }

    @Override
    public void setPage(Page page) {
        mPage = page;
    }

    @Override
    public View getDivider() {
        return mDivider;
    }

    /**
     * Light and dark theme differ in text colors from their spec and in which progress drawable
     * the loading bar uses.
     */
    protected void switchToLightTheme() {
        tvTitle.setTextColor(mLightStyleSpec.getTitleTextColor());
        btBack.setTextColor(StateListUtils.getStateColor(mLightStyleSpec.getBackButtonColor()));
        btBackToHome.setTextColor(StateListUtils.getStateColor(mLightStyleSpec.getHomeButtonColor()));
        mNavLoadingBarProxy.setProgressBarResource(MriverResourceIds.drawable.mriver_title_bar_progress_white);
    }

    protected void switchToDarkTheme() {
        tvTitle.setTextColor(mDarkStyleSpec.getTitleTextColor());
        btBack.setTextColor(StateListUtils.getStateColor(mDarkStyleSpec.getBackButtonColor()));
        btBackToHome.setTextColor(StateListUtils.getStateColor(mDarkStyleSpec.getHomeButtonColor()));
        mNavLoadingBarProxy.setProgressBarResource(MriverResourceIds.drawable.mriver_title_bar_progress);
    }

    /**
     * Only the icon list is cleared; afterwards setButtonIcon returns early for every index
     * because the list is empty.
     */
    @Override
    public void onRelease() {
        btIconList.clear();
    }

    /**
     * Same spacer sizing as openTranslucentStatusBarSupport, but the window color is only changed
     * when StatusBarUtils.isConfigSupport() is true.
     */
    @Override
    public void setStatusBarColor(int statusBarColor) {
        if (!StatusBarUtils.isSupport()) {
            return;
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(mContext);
        if (statusBarHeight == 0) {
            return;
        }
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) statusBarAdjustView.getLayoutParams();
        layout.height = statusBarHeight;
        statusBarAdjustView.setLayoutParams(layout);
        setStatusBarAdjustShow(true);
        try {
            if (StatusBarUtils.isConfigSupport()) {
                StatusBarUtils.setTransparentColor((Activity) mContext, statusBarColor);
            }
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        contentView.getContentBgView().setColor(backgroundColor);
    }

    /**
     * alpha is on a 0–255 scale; the background takes it directly, while the title text is
     * converted to 0–1, e.g. 128 becomes about 0.502.
     */
    @Override
    public void setAlpha(int alpha, boolean hasfg) {
        contentView.getContentBgView().setAlpha(alpha);
        if (hasfg) {
            tvTitle.setAlpha(alpha / 255f);
        }
    }

    /**
     * Switches to two visible option containers and puts the bitmap on btIcon1, the button at
     * index 1 that onClick reports as option 1.
     */
    @Override
    public void setOptionMenu(Bitmap icon) {
        visibleOptionNum = 2;
        showOptionMenu(true);
        setButtonIcon(icon,1);
    }

    /**
     * The content description is set even when the bitmap is null, but the text title is only
     * hidden when a bitmap is given.
     */
    @Override
    public void setTitleImage(Bitmap imgTitle, String contentDescription) {
        if (!TextUtils.isEmpty(contentDescription)) {
            ivImageTitle.setContentDescription(contentDescription);
        }
        if (imgTitle != null) {
            RVLogger.d(TAG, "imgTitle width " + imgTitle.getWidth() + ", imgTitle height " + imgTitle.getHeight());
            ivImageTitle.setImageBitmap(imgTitle);
            ivImageTitle.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            RVLogger.d(TAG, "ivImageTitle width " + ivImageTitle.getWidth() + ", ivImageTitle height " + ivImageTitle.getHeight());
        }
    }

    @Override
    public void setTitlePenetrate(boolean penetrate) {
        // Touch blocking is the inverse of penetrate: true lets touches pass through the title
        // bar.
        contentView.setPreventTouchEvent(!penetrate);
    }

    /**
     * Any theme other than DARK or LIGHT, including null, leaves the current colors unchanged.
     */
    @Override
    public void applyTheme(TitleBarTheme theme) {
        if (theme == TitleBarTheme.DARK) {
            switchToDarkTheme();
        } else if (theme == TitleBarTheme.LIGHT) {
            switchToLightTheme();
        }
    }

    @Override
    public boolean isShowHomeButton() {
        return mShowHomeButton;
    }

    @Override
    public View getOptionMenuContainer() {
        return h5NavOptions;
    }

    /**
     * Indices other than 0 and 1 fall back to the first container.
     */
    @Override
    public View getOptionMenuContainer(int index) {
        switch (index) {
            case 0:
                return h5NavOptions;
            case 1:
                return h5NavOptions1;
            default:
                return getOptionMenuContainer();
        }
    }

    /**
     * Takes the size as a parameter, so it can bound-check any list, not only btIconList.
     */
    protected boolean isOutOfBound(int index, int size) {
        if (size == 0 || size < index) {
            return true;
        }
        return false;
    }
}
