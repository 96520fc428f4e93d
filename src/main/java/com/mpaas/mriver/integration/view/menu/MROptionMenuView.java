/*
 * Builds the title bar's right-hand capsule: a rounded container holding a "more" icon, a divider
 * and a close icon. The constructor builds the whole view tree once through initViews. setPage
 * then registers for tiny-app action state updates and trims the capsule for half-screen apps.
 * setEventHandler wires the two clicks, and applyTheme recolours the views on the UI thread. A
 * non-null action state swaps the "more" glyph and starts an endless blink; a null state restores
 * the glyph. Window attach and detach pause and resume that blink through a shared flag.
 */
package com.mpaas.mriver.integration.view.menu;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.DimensionUtil;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.TitleViewSpecProvider;
import com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;
import com.mpaas.mriver.base.view.spec.TitleViewIconSpec;
import com.mpaas.mriver.base.view.spec.TitleViewStyleSpec;
import com.mpaas.mriver.integration.MriverResourceIds;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUtils;
import com.mpaas.mriver.integration.view.IconView;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionState;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStateListener;
import com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint;

public class MROptionMenuView extends LinearLayout implements IOptionMenuView, TinyAppActionStateListener {

    protected static final String TAG = "MrAriverInt:MROptionMenuView";
    protected static final int ID_FAVORITE_ICON = 100;
    protected static final int ID_FAVORITE_TEXT = 101;
    /**
     * The divider's id is the anchor for the RelativeLayout rules below: the "more" icon is placed
     * LEFT_OF it and the close icon RIGHT_OF it, so both rules break if the id changes.
     */
    protected static final int ID_DIVIDER = 102;
    protected static final int ID_STORE_ICON = 200;
    protected static final int ID_STORE_TEXT = 201;

    /**
     * Field initializers run before the constructor body, so these specs are already set when
     * initViews reads them; mIconSpec is null-checked there, the style specs are not.
     */
    protected TitleViewStyleSpec mLightStyleSpec = TitleViewSpecProvider.getInstance().getLightSpec();
    protected TitleViewStyleSpec mDarkStyleSpec = TitleViewSpecProvider.getInstance().getDarkSpec();
    protected TitleViewIconSpec mIconSpec = TitleViewSpecProvider.getInstance().getIconSpec();

    protected ViewGroup optionMenu;
    protected ViewGroup closeButton;
    protected String moreIconUnicode;
    protected String closeIconUnicode;
    protected ObjectAnimator mOptionMenuAnimator;
    /**
     * Set only when a detach cancels a running blink, so the next attach can restart it;
     * resetOptionMenu clears it so a deliberately stopped blink never resumes.
     */
    private boolean mBlinkStoppedOnDetach;
    /**
     * 包含”更多“和”关闭“按钮的容器
     */
    protected RelativeLayout mRightOptionMenuContainer;
    protected ImageView divider;
    /**
     * Holds the one-button width only when the "more" button is hidden; otherwise it stays 0.
     */
    protected int mRightViewWidthWithoutOption = 0;

    protected float mScaleDensity;
    protected float mDensity;

    public MROptionMenuView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs from the superclass constructor, so an override of rightButtonSize or showMoreButton
     * runs before any subclass field is initialised and must not read one.
     */
    protected void initViews() {
        setId(105);
        Context context = getContext();
        mDensity = DimensionUtil.getDensity(context);
        mScaleDensity = mDensity * rightButtonSize();
        Resources res = context.getResources();

        this.moreIconUnicode = res.getString(MriverResourceIds.string.mriver_title_more_icon_font_unicode);
        this.closeIconUnicode = res.getString(MriverResourceIds.string.mriver_title_close_icon_font_unicode);
        // The resource strings are defaults; a present icon spec replaces both glyphs, and its
        // keys pick the typefaces further down.
        if (mIconSpec != null) {
            this.moreIconUnicode = mIconSpec.getMenuMoreButton().getValue();
            this.closeIconUnicode = mIconSpec.getMenuCloseButton().getValue();
        }

        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.mRightOptionMenuContainer = new RelativeLayout(context);
        mRightOptionMenuContainer.setBackgroundResource(MriverResourceIds.drawable.mriver_close_btn_bg);

        RelativeLayout rightMenuContainer = new RelativeLayout(context);  //依赖于父View的宽高
        LinearLayout.LayoutParams lpMenuContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightMenuContainer.setLayoutParams(lpMenuContainer);

        getResourcesDimenPixelScale(MriverResourceIds.dimen.mriver_right_view_icon_size);
        int rightViewWidth;
        // Picks the capsule width: the two-button dimension when the "more" button is shown, else
        // the one-button dimension, which is also remembered in mRightViewWidthWithoutOption.
        if (showMoreButton()) {
            rightViewWidth = getResourcesDimenPixelScale(MriverResourceIds.dimen.mriver_right_view_width);
        } else {
            rightViewWidth = getResourcesDimenPixelScale(MriverResourceIds.dimen.mriver_right_view_width_one_button);
            mRightViewWidthWithoutOption = rightViewWidth;
        }
        RelativeLayout.LayoutParams lpRightView = new RelativeLayout.LayoutParams(
                rightViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        lpRightView.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpRightView.topMargin = getResourcesDimenPixelScale(MriverResourceIds.dimen.mriver_right_view_margin_vertical);
        lpRightView.bottomMargin = getResourcesDimenPixelScale(MriverResourceIds.dimen.mriver_right_view_margin_vertical);
        lpRightView.rightMargin = getResourcesDimenPixelScale(MriverResourceIds.dimen.mriver_right_view_margin_horizontal);
        mRightOptionMenuContainer.setLayoutParams(lpRightView);

        //rightPadding = 1/3*topButtonPadding + topButtonPadding
        int topButtonPadding = getResourcesDimenPixelScale(MriverResourceIds.dimen.mriver_right_view_divider_padding);
        // Integer division: with topButtonPadding 6, rightPadding is 6/3 + 6 = 8, so the "more"
        // icon gets left 10 and right 6, shifting its glyph right, while the close icon gets 8 on
        // both sides.
        int rightPadding = topButtonPadding / 3 + topButtonPadding;
        RelativeLayout.LayoutParams lpOption = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpOption.addRule(RelativeLayout.LEFT_OF, ID_DIVIDER);
        optionMenu = new IconView(context);

        optionMenu.setPadding(
                rightPadding + topButtonPadding / 3, 0, rightPadding - topButtonPadding / 3, 0);
        optionMenu.setBackgroundResource(MriverResourceIds.drawable.mriver_title_btn_bg_r_left);
        // Without an icon spec both buttons fall back to the bundled icon font file; with one, the
        // spec key selects the typeface.
        if (mIconSpec == null) {
            ((IconView) optionMenu).setIconfontFileName("mrv_iconfont.ttf");
        } else {
            ((IconView) optionMenu).setTypeface(mIconSpec.getMenuMoreButton().getKey());
        }
        ((IconView) optionMenu).setIconfontUnicode(this.moreIconUnicode);
        ((IconView) optionMenu).setIconfontSize(22);
        ((IconView) optionMenu).setIconfontColor(mLightStyleSpec.getMenuMoreButtonColor());
        optionMenu.setLayoutParams(lpOption);
        optionMenu.setContentDescription(context.getResources().getString(MriverResourceIds.string.mriver_more));

        divider = new ImageView(context);
        divider.setId(ID_DIVIDER);
        // The divider width is read directly from resources, so unlike the other sizes here it is
        // not multiplied by rightButtonSize.
        RelativeLayout.LayoutParams lpDivider = new RelativeLayout.LayoutParams(
                res.getDimensionPixelSize(MriverResourceIds.dimen.mriver_right_view_divider_width),
                ViewGroup.LayoutParams.MATCH_PARENT);
        lpDivider.addRule(RelativeLayout.CENTER_IN_PARENT);
        lpDivider.setMargins(0, topButtonPadding, 0, topButtonPadding);
        divider.setLayoutParams(lpDivider);

        RelativeLayout.LayoutParams lpButton = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpButton.addRule(RelativeLayout.RIGHT_OF, ID_DIVIDER);
        closeButton = new IconView(context);
        closeButton.setPadding(rightPadding, 0, rightPadding, 0);
        closeButton.setBackgroundResource(MriverResourceIds.drawable.mriver_title_btn_bg_r_right);
        ((IconView) closeButton).setIconfontUnicode(this.closeIconUnicode);
        if (mIconSpec == null) {
            ((IconView) closeButton).setIconfontFileName("mrv_iconfont.ttf");
        } else {
            ((IconView) closeButton).setTypeface(mIconSpec.getMenuCloseButton().getKey());
        }
        ((IconView) closeButton).setIconfontSize(22);
        ((IconView) closeButton).setIconfontColor(mLightStyleSpec.getMenuCloseButtonColor());
        closeButton.setLayoutParams(lpButton);
        closeButton.setContentDescription(context.getResources().getString(MriverResourceIds.string.mriver_close));
        this.setOrientation(LinearLayout.HORIZONTAL);

        // Only the value "no" (any case) hides the capsule: the container is then built but never
        // added, never gets id 103, and rightMenuContainer is added empty.
        if (!"no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("h5_showCloseButtonTitleBarRight", ""))) {//by default, we show close button.
            // Adding the "more" icon before the divider and close icon matters for neither layout
            // nor rules, but skipping it leaves the close button alone in the capsule.
            if (showMoreButton()) {
                mRightOptionMenuContainer.addView(optionMenu);
                mRightOptionMenuContainer.addView(divider);
            }
            mRightOptionMenuContainer.addView(closeButton);
            mRightOptionMenuContainer.setId(103);
            rightMenuContainer.addView(mRightOptionMenuContainer);
        }

        addView(rightMenuContainer);
    }

    @Override
    public void addView(final View child) {
        super.addView(child);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only a blink that a detach interrupted; a blink that was never started or was
        // reset stays stopped.
        if (mBlinkStoppedOnDetach && mOptionMenuAnimator != null) {
            mBlinkStoppedOnDetach = false;
            mOptionMenuAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // isStarted stays true across infinite repeats, so a running blink is always caught here
        // and cancelled to stop it animating off-window.
        if (mOptionMenuAnimator != null && mOptionMenuAnimator.isStarted()) {
            mBlinkStoppedOnDetach = true;
            mOptionMenuAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setOptionMenuOnClickListener(View.OnClickListener onClickListener) {
        if (optionMenu != null) {
            optionMenu.setOnClickListener(onClickListener);
        }
    }

    public void setCloseButtonOnClickListener(View.OnClickListener onClickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Light theme uses the white capsule background and the light spec colours; the divider gets a
     * fixed colour.
     */
    protected void switchToLightTheme() {
        RVLogger.d(TAG, "switchToWhiteTheme...optionMenu=" + optionMenu);
        if (mRightOptionMenuContainer != null){
            mRightOptionMenuContainer.setBackgroundResource(MriverResourceIds.drawable.mriver_close_btn_bg_white);
        }
        if (optionMenu != null) {
            ((IconView) optionMenu).setIconfontColor(mLightStyleSpec.getMenuMoreButtonColor());
        }
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor("#26FFFFFF"));
        }
        if (closeButton != null) {
            ((IconView) closeButton).setIconfontColor(mLightStyleSpec.getMenuCloseButtonColor());
        }
    }

    /**
     * Dark theme restores the capsule background set in initViews and applies the dark spec
     * colours.
     */
    protected void switchToDarkTheme() {
        RVLogger.d(TAG, "switchToBlueTheme...optionMenu=" + optionMenu);
        if (optionMenu != null) {
            ((IconView) optionMenu).setIconfontColor(mDarkStyleSpec.getMenuMoreButtonColor());
        }
        if (mRightOptionMenuContainer != null) {
            mRightOptionMenuContainer.setBackgroundResource(MriverResourceIds.drawable.mriver_close_btn_bg);
        }
        if (divider != null) {
            divider.setBackgroundColor(Color.parseColor("#80B0B0B0"));
        }
        if (closeButton != null) {
            ((IconView) closeButton).setIconfontColor(mDarkStyleSpec.getMenuCloseButtonColor());
        }
    }

    public void switchTheme(final TitleBarTheme titleBarTheme) {
        // Posting runs the switch on the view's UI thread after already queued work, so callers on
        // any thread are handled; themes other than LIGHT and DARK change nothing.
        this.post(new Runnable() {
            @Override
            public void run() {
                if (titleBarTheme == TitleBarTheme.LIGHT) {
                    switchToLightTheme();
                } else if (titleBarTheme == TitleBarTheme.DARK) {
                    switchToDarkTheme();
                }
            }
        });
    }

    //半屏应用隐藏关闭按钮和分割线；若不显示更多按钮则隐藏整个容器
    @Override
    public void setPage(Page page) {
        // Registration happens on every call, before the half-screen check, so every page,
        // half-screen or not, drives the blink through onStateChanged.
        TinyAppActionStatePoint point = ExtensionPoint.as(TinyAppActionStatePoint.class).node(page).create();
        point.registerStateListener(page, this);

        if (page == null || page.getApp() == null || !HalfscreenUtils.isHalfScreenApp(page.getApp())) {
            return;
        }
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
        if (divider != null){
            divider.setVisibility(View.GONE);
        }
        if (showMoreButton()) {
            // Half-screen with the "more" button shown: the capsule shrinks to the one-button
            // width and the icon padding becomes twice the horizontal margin, for example a margin
            // of 5 gives 10 on each side.
            RelativeLayout.LayoutParams lpRightView = (RelativeLayout.LayoutParams)mRightOptionMenuContainer.getLayoutParams();
            if (lpRightView != null) {
                lpRightView.width = getResourcesDimenPixelScale(MriverResourceIds.dimen.mriver_right_view_width_one_button);
                mRightOptionMenuContainer.setLayoutParams(lpRightView);
                int rightMargin = getResourcesDimenPixelScale(MriverResourceIds.dimen.mriver_right_view_margin_horizontal) * 2;
                optionMenu.setPadding(rightMargin, 0, rightMargin, 0);
            }
        } else {
            // Without a "more" button nothing is left to show once the close button is gone, so
            // the whole capsule is hidden.
            mRightOptionMenuContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEventHandler(final IOptionMenuEventHandler handler) {
        // The handler is captured by both listeners; a null handler makes both clicks do nothing
        // instead of failing.
        setCloseButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.onExitAppEvent();
                }
            }
        });
        setOptionMenuOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handler != null) {
                    handler.onPopMenuEvent();
                }
            }
        });
    }

    @Override
    public void applyTheme(TitleBarTheme theme) {
        switchTheme(theme);
    }

    @Override
    public void onStateChanged(final TinyAppActionState state) {
        // A null state means there is no pending action, so the icon and blink are reset rather
        // than updated.
        if (state != null) {
            RVLogger.d(TAG, "onStateChanged " + state.getAction() + " " + state.getCount());
            setOptionMenuIcon(state);
        } else {
            resetOptionMenu();
        }
    }

    /**
     * Created lazily once and reused: alpha goes 1 to 0 to 1 over 1000 ms and restarts forever
     * until cancelled.
     */
    protected ObjectAnimator getOptionMenuBlinkAnimator() {
        if (mOptionMenuAnimator == null) {
            mOptionMenuAnimator = ObjectAnimator.ofFloat(optionMenu, "alpha", 1f, 0f, 1f).setDuration(1000);
            mOptionMenuAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mOptionMenuAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }
        return mOptionMenuAnimator;
    }

    protected void setOptionMenuIcon(final TinyAppActionState state) {
        // Work is posted to the main thread because it touches views; an empty glyph from the
        // state leaves both icon and blink unchanged.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                String iconUnicode = state.getIconUnicode(getResources());
                RVLogger.d(TAG, "setOptionMenuIcon state: " + state.getAction() + " ,count " + state.getCount());
                if (!TextUtils.isEmpty(iconUnicode)) {
                    RVLogger.d(TAG, "setOptionMenuIcon iconUnicode not empty state: " + state.getAction() + " ,count " + state.getCount());
                    ((IconView) optionMenu).setIconfontUnicode(iconUnicode);
                    // Cancelling before starting restarts the blink from full alpha when a new
                    // state arrives during a running blink.
                    getOptionMenuBlinkAnimator().cancel();
                    RVLogger.d(TAG, "setOptionMenuIcon getOptionMenuBlinkAnimator start!");
                    getOptionMenuBlinkAnimator().start();
                }
            }
        }, 0);
    }

    protected void resetOptionMenu() {
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag first stops a later attach from restarting the blink that is
                // being cancelled here.
                mBlinkStoppedOnDetach = false;
                getOptionMenuBlinkAnimator().cancel();
                ((IconView) optionMenu).setIconfontUnicode(moreIconUnicode);
                // Cancel leaves alpha wherever the fade stopped, so it is put back to fully opaque
                // by hand.
                optionMenu.setAlpha(1);
            }
        }, 0);
    }

    protected int getResourcesDimenPixelScale(int dimen) {
        // Scales a pixel dimension by rightButtonSize and rounds: 20 px with factor 1 stays 20,
        // with factor 1.2 it becomes 24.
        return Math.round(getResources().getDimensionPixelSize(dimen) * 1f * rightButtonSize());
    }

    protected boolean showMoreButton() {
        // Read from config on every call, so initViews and setPage each see the value current at
        // their own time; any value but "no" (any case) shows the button.
        return !"no".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfig("mr_showOptionMenu", ""));
    }

    @Override
    public boolean showOptionMenu(Page page) {
        // Reports the option menu as shown for any page, including null.
        return true;
    }

    @Override
    public View getRightOptionMenuContainer() {
        return mRightOptionMenuContainer;
    }

    @Override
    public View getInternalOptionMenuContainer() {
        return optionMenu;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Scale factor applied through getResourcesDimenPixelScale and mScaleDensity; 1 keeps resource
     * sizes unchanged.
     */
    protected float rightButtonSize() {
        return 1f;
    }
}
