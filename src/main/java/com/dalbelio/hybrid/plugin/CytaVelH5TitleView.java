/*
 * Customizes the title bar for H5 pages. When a page is attached, URL and bundle parameters decide
 * whether the bar is shown, what title it has, and how ImmersionBar colors the status bar. A share
 * action can also be attached to the option-menu text or icon button as a view tag, and onClick
 * runs it. The constructor builds the ImmersionBar from the context, which must be an Activity,
 * and on Android Q and later frees it when that activity is destroyed.
 */
package com.dalbelio.hybrid.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.util.H5Utils;
import com.dalbelio.hybrid.CytaVelH5TitleBar;
import com.gyf.barlibrary.ImmersionBar;
import com.hello.rover.R;
import com.cytavel.publicbundle.logger.Logger2;

public class CytaVelH5TitleView extends CytaVelH5TitleBar {

    /**
     * mStatusBarAdjustView and mH5TitleBarReLayout hold the parent's views as they were at
     * construction. showTitleBar and setStatusBar act only through these copies.
     */
    Context mContext;
    ImmersionBar mImmersionBar;
    View mStatusBarAdjustView;
    View mH5TitleBarReLayout;
    H5Page mH5Page;

    private static final String KEY_TITLE = "title";
    private static final String KEY_SHOW_TOPBAR = "showTopbar";
    private static final String KEY_SHOW_PROGRESS_VIEW = "showProgressView";
    private static final String KEY_WEB_STATUS_BAR_COLOR = "statusBarColor";
    private static final String KEY_WEB_STATUS_BAR_TEXT_COLOR = "statusBarDarkFont";

    public CytaVelH5TitleView(Context context) {
        super(context);
        this.mContext = context;
        // The cast makes an Activity context a precondition: any other context throws
        // ClassCastException here.
        mImmersionBar = ImmersionBar.with((Activity) context);
        try {
            mStatusBarAdjustView = statusBarAdjustView;
            mH5TitleBarReLayout = h5TitleBarReLayout;
        } catch (Exception e) {
            e.printStackTrace();
        }
        registerActivityLifecycle(mContext);
    }


    /**
     * 是否隐藏标题栏
     */
    public boolean hiddenTitleBar(String url, Bundle bundle) {
        // The bar is hidden by a URL substring or a bundle value of "1" (compared ignoring case).
        // Because the URL test is a substring match, "hideNaviBar=10" also hides the bar. An empty
        // URL or a null bundle returns false even when the bundle carries the flag.
        if (!TextUtils.isEmpty(url) && bundle != null) {
            boolean hideNaviBar =
                    url.contains("hiddenNavigationBar=1") || url.contains("hideNaviBar=1") ||
                            bundle.getString("hiddenNavigationBar", "").equalsIgnoreCase(
                                    "1") || bundle.getString("hideNaviBar", "")
                            .equalsIgnoreCase("1");
            return hideNaviBar;
        }
        return false;
    }


    @Override
    public void setH5Page(H5Page h5Page) {
        super.setH5Page(h5Page);
        Logger2.debug("Nebula", "setH5Page");
        mH5Page = h5Page;
        long time = System.currentTimeMillis();
        // parseParamsForUi reads from the params bundle directly, so the page and its params must
        // be non-null here. The timing around the call is only logged.
        parseParamsForUi(mH5Page.getUrl(), mH5Page.getParams());
        long time2 = System.currentTimeMillis();
        Logger2.debug("Nebula", "解析url或bundle 是否隐藏标题栏参数耗时:" + (time2 - time));
    }

    /**
     * 解析参数, 同时根据参数开始处理UI
     * parseParamsForUi
     */
    private void parseParamsForUi(String url, Bundle params) {
        // fetch url params
        boolean showTopbar = params.getBoolean(KEY_SHOW_TOPBAR, true);
        // configure title bar according to parameters
        if (hiddenTitleBar(url, params)) {
            // hide the whole topbar
            showTitleBar(false);
        } else {
            // The hide flags override showTopbar. When the key is absent, showTopbar defaults to
            // true.
            showTitleBar(showTopbar);
        }
        // configure title
        String title = params.getString(KEY_TITLE, "");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        // 支持statusBar颜色控制
        int defaultColorCode = R.color.hybrid_color_white;
        // The value is used like the default, as a color resource id. A missing key gives white,
        // and Bundle also returns that default when the stored value is not an int. A value of 0
        // is mapped to the transparent resource instead.
        int ColorCode = params.getInt(KEY_WEB_STATUS_BAR_COLOR, defaultColorCode);
        if (ColorCode == 0) {
            ColorCode = R.color.hybrid_color_status_transparent;
        }
        boolean statusBarDarkFont = params.getBoolean(KEY_WEB_STATUS_BAR_TEXT_COLOR, true);
        // This path always shows the status bar. The dark font defaults to true.
        setStatusBar(ColorCode, true, statusBarDarkFont);
    }

    /**
     * 显示或隐藏H5标题栏
     */
    public void showTitleBar(boolean visibility) {
        // Nothing changes unless both views were captured. The adjust view is hidden in both
        // branches, and only the title layout is toggled.
        if (mH5TitleBarReLayout != null && mStatusBarAdjustView != null) {
            if (visibility) {
                mStatusBarAdjustView.setVisibility(View.GONE);
                mH5TitleBarReLayout.setVisibility(View.VISIBLE);
            } else {
                mStatusBarAdjustView.setVisibility(View.GONE);
                mH5TitleBarReLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置statusBar
     */
    public void setStatusBar(int ColorCode, boolean bShow, boolean bBlackFont) {
        Logger2.debug("Nebula",
                "setStatusBar" + " colorCode:" + ColorCode + " isShowStatusBar:" + bShow
                        + " isDarkFont:" + bBlackFont);
        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }
        if (mImmersionBar == null) {
            return;
        }
        mImmersionBar.fitsSystemWindows(bShow);
        if (!bShow) {
            // 隐藏statusBar
            mImmersionBar.transparentStatusBar();
            if (mStatusBarAdjustView != null) {
                mStatusBarAdjustView.setVisibility(View.GONE);
            }
        } else {// 展示statusBar
            mImmersionBar.statusBarColor(ColorCode);
            if (mStatusBarAdjustView != null) {
                mStatusBarAdjustView.setVisibility(View.GONE);
            }
        }
        mImmersionBar.statusBarDarkFont(bBlackFont).keyboardEnable(true).init();
    }

    /**
     * 设置statusBar
     */
    public void setStatusBar(String rgb, boolean bShow, boolean bBlackFont) {
        Logger2.debug("Nebula",
                "setStatusBar" + " colorCode:" + rgb + " isShowStatusBar:" + bShow + " isDarkFont:"
                        + bBlackFont);
        if (mContext == null || !(mContext instanceof Activity)) {
            return;
        }
        if (mImmersionBar == null) {
            return;
        }
        mImmersionBar.fitsSystemWindows(bShow);
        if (!bShow) {
            // 隐藏statusBar
            mImmersionBar.transparentStatusBar();
            if (mStatusBarAdjustView != null) {
                mStatusBarAdjustView.setVisibility(View.GONE);
            }
        } else {// 展示statusBar
            mImmersionBar.statusBarColor(rgb);
            if (mStatusBarAdjustView != null) {
                mStatusBarAdjustView.setVisibility(View.GONE);
            }
        }
        mImmersionBar.statusBarDarkFont(bBlackFont).keyboardEnable(true).init();
    }

    @Override
    public void openTranslucentStatusBarSupport(int color) {
        // Non-tiny-app pages ignore the requested color (it is only logged) and get a white status
        // bar with dark text. Otherwise the parent's translucent handling is used.
        if (mH5Page != null && !mH5Page.isTinyApp() && mContext != null) {
            Logger2.debug("Nebula", "setStatusBar" + " color:" + color);
            setStatusBar("#FFFFFF", true, true);
        } else {
            super.openTranslucentStatusBarSupport(color);
            Logger2.debug("Nebula", "openTranslucentStatusBarSupport" + " color:" + color);
        }
    }

    /**
     * 设置分享按钮监听事件
     * setOptionMenu
     */
    @Override
    public void setOptionMenu(JSONObject json) {
        super.setOptionMenu(json);
        Logger2.debug("Nebula", "setOptionMenu");
        btText.setTag(R.id.tag_h5_share_btn_txt, null);
        btIcon.setTag(R.id.tag_h5_share_btn_img, null);
    }

    /**
     * 处理分享按钮动作
     */
    public void setOptionMenu(JSONObject json, Runnable handleShare) {
        // The one-argument version runs first and clears both tags. Then only one button gets the
        // handler, and a title takes priority over an icon: {"title":"Share","icon":"x"} tags only
        // the text button. If both are empty, no action is stored.
        setOptionMenu(json);
        Logger2.debug("Nebula", "setOptionMenu");
        if (json == null) {
            return;
        }
        String title = H5Utils.getString(json, "title");
        String iconName = H5Utils.getString(json, "icon");

        if (!TextUtils.isEmpty(title)) {
            btText.setTag(R.id.tag_h5_share_btn_txt, handleShare);
        } else if (!TextUtils.isEmpty(iconName)) {
            btIcon.setTag(R.id.tag_h5_share_btn_img, handleShare);
        }
    }

    /**
     * 点击事件
     * onClick
     */
    @Override
    public void onClick(View v) {
        // The parent handles the click first, then any stored share action for the clicked button
        // runs. The cast relies on these tag keys being set only with a Runnable, as setOptionMenu
        // does.
        super.onClick(v);
        if (v.equals(btText)) {
            if (btText.getTag(R.id.tag_h5_share_btn_txt) != null) {
                ((Runnable) btText.getTag(R.id.tag_h5_share_btn_txt)).run();
                Logger2.debug("Nebula", "tag_h5_share_btn_txt run");
            }
        } else if (v.equals(btIcon)) {
            if (btIcon.getTag(R.id.tag_h5_share_btn_img) != null) {
                ((Runnable) btIcon.getTag(R.id.tag_h5_share_btn_img)).run();
                Logger2.debug("Nebula", "tag_h5_share_btn_img run");
            }
        }
    }

    /**
     * 监听activity的活动销毁事件
     */
    private void registerActivityLifecycle(Context context) {
        // With a non-Activity context, no callback is registered and the ImmersionBar is not
        // destroyed here.
        if (!(context instanceof Activity)) {
            return;
        }
        // Activity.registerActivityLifecycleCallbacks exists only from API 29, so on older
        // versions no destroy hook is installed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ((Activity) context).registerActivityLifecycleCallbacks(
                    new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                        }

                        @Override
                        public void onActivityStarted(Activity activity) {

                        }

                        @Override
                        public void onActivityResumed(Activity activity) {

                        }

                        @Override
                        public void onActivityPaused(Activity activity) {

                        }

                        @Override
                        public void onActivityStopped(Activity activity) {

                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity,
                                                                Bundle outState) {

                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                            // Registered on this view's own activity, so the ImmersionBar is freed
                            // when that activity is destroyed.
                            mImmersionBar.destroy();
                        }
                    });
        }
    }
}
