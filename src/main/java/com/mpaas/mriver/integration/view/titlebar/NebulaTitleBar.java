/*
 * Builds and drives a mini-program or web page title bar on top of a pluggable title view, reading
 * the page's start parameters to set title text or image, bar color, transparency, theme and
 * navigation buttons. The constructor picks the title view, then attachPage runs the init steps in
 * a fixed order: theme flags first, then content, color and transparency, and a final theme pass.
 * For "auto" transparent titles, a render scroll callback updates alpha and theme from accumulated
 * scroll deltas. For tiny apps, the capsule option menu and popup menu panel are built later on
 * the main thread. Option-menu events from the capsule come back through IOptionMenuEventHandler
 * to show the panel or exit the app.
 */
package com.mpaas.mriver.integration.view.titlebar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppContext;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.ImageUtil;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.alibaba.ariver.remotedebug.utils.RemoteDebugUtils;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSONArray;
import com.mpaas.mriver.base.util.H5ImageListener;
import com.mpaas.mriver.base.util.H5ImageUtil;
import com.mpaas.mriver.base.view.TitleBarTheme;
import com.mpaas.mriver.base.view.TitleViewSpecProvider;
import com.mpaas.mriver.base.view.menu.IOptionMenuEventHandler;
import com.mpaas.mriver.base.view.menu.IOptionMenuView;
import com.mpaas.mriver.base.view.menu.OptionMenuViewFactoryProxy;
import com.mpaas.mriver.base.view.title.ITitleView;
import com.mpaas.mriver.base.view.title.TitleViewFactoryProxy;
import com.mpaas.mriver.engine.MRRender;
import com.mpaas.mriver.integration.halfscreen.HalfscreenUtils;
import com.mpaas.mriver.integration.halfscreen.titlebar.HalfScreenTitleBarViewHolder;
import com.mpaas.mriver.integration.proxy.AppCloseInterceptProxy;
import com.mpaas.mriver.integration.utils.H5TinyAppUtils;
import com.mpaas.mriver.integration.view.ITinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.menu.MROptionMenuView;
import com.mpaas.mriver.integration.view.menu.MRTinyMenuProxy;
import com.mpaas.mriver.integration.view.menu.TinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;
import com.mpaas.mriver.nebula.api.webview.APWebView;

/**
 * TitleBar implementation backed by an ITitleView.
 */
public class NebulaTitleBar implements TitleBar, IOptionMenuEventHandler {
    private static final String TAG = "MrAriverInt:NebulaTitleBar";

    private final Context mContext;
    private IOptionMenuView mOptionMenuView;
    private final ITitleView mTitleView;
    private ITinyMenuPopupWindow mMenuPanel;

    /**
     * Scroll distance, in pixels, over which an "auto" transparent title fades from clear to
     * opaque; taken from the "scrollDistance" parameter, default 255.
     */
    private int mFinalMaxScrollHeight;
    /**
     * Scroll offset at which a white bar switches to the DARK theme; stays 0 unless the title is
     * "auto" transparent, so a white bar then always gets DARK.
     */
    private int mSwitchThemePoint;
    /**
     * Integer divisor that maps the scroll distance onto 0..255 alpha steps; forced to at least 1
     * so calAlphaValue never divides by zero.
     */
    private int mFinalScale = 1;
    private boolean mScrollWithTitleText = false;

    private float mTitlebarAlpha;
    private boolean mTransparentTitle;
    /**
     * When true, applyTheme returns early, freezing the theme; set for non-"auto" transparent
     * titles.
     */
    private boolean mPreventScrollTrans = false;

    private Page mPage;
    /**
     * Running scroll offset built by summing the dy deltas from the scroll callback, seeded with
     * the render's scroll position when "auto" transparency is set up.
     */
    private int mDelayDy;
    private String mTitleText = null;
    /**
     * Always stored with a fully opaque alpha byte, so the white comparisons in applyTheme and
     * initTitleColor match any white the page asks for.
     */
    private int mTitleBarColor = Color.WHITE; //default white

    private TitleBarTheme mCurrentTheme = TitleBarTheme.LIGHT;
    /**
     * Cleared when the page fixes the button theme through "barButtonTheme"; applyTheme then
     * reapplies mCurrentTheme without recomputing it.
     */
    private boolean mAutoSwitchThemeEnabled = true;

    public NebulaTitleBar(Context context, App app) {
        this.mContext = context;
        // A title view from the factory proxy takes priority; the built-in half-screen or standard
        // view is only a fallback when the proxy returns null.
        ITitleView titleView = RVProxy.get(TitleViewFactoryProxy.class).createTitle(context, app);
        if (titleView == null) {
            if (HalfscreenUtils.isHalfScreenApp(app)) {
                titleView = new HalfScreenTitleBarViewHolder(context);
            } else {
                titleView = new MRTitleView(context);
            }
        }
        this.mTitleView = titleView;
    }

    @Override
    public void attachPage(Page page) {
        RVLogger.d(TAG, "setPage " + page);
        Bundle startParams = page.getStartParams();
        RVLogger.d(TAG, "startParams " + startParams);

        this.mPage = page;
        this.mTitleView.setPage(mPage);
        this.mTitleView.setTitleEventDispatcher(new TitleBarEventDispatcher(mPage));

        // Order matters: the theme flags must be set before initTitleColor and applyTheme read
        // them, and mPage must be set before any step that reads its render's scroll position.
        initTitleBarTheme(startParams);
        initTitleContent(startParams);
        initTitleLoading(startParams);
        initTitlePenetration(startParams);
        initTitleColor(startParams, page);
        initTitleStatusBar();
        setupLeftControlRegion();
        applyTheme(false);

        // Tiny-app menus are built last and asynchronously, so the capsule and menu panel may not
        // exist yet when attachPage returns.
        initPopMenu(page);
    }

    /**
     * Only rebinds the page, event dispatcher and menus; title, color and transparency from the
     * new page's start params are not reapplied.
     */
    public void resetPage(Page page) {
        RVLogger.d(TAG, "resetPage " + page);
        RVLogger.d(TAG, "startParams " + page.getStartParams());
        this.mPage = page;
        this.mTitleView.setPage(mPage);
        this.mTitleView.setTitleEventDispatcher(new TitleBarEventDispatcher(mPage));
        //重新走一下tinyMenu
        initPopMenu(page);
    }

    private void initPopMenu(Page page) {
        if (!page.getApp().isTinyApp()) {
            //不是小程序
            return;
        }
        // Posting to the main thread defers menu creation; any failure is logged so it cannot
        // break page attachment.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                try {
                    initCapsuleAndPopMenu();
                } catch (Throwable t) {
                    RVLogger.w(TAG, "", t);
                }
            }
        }, 0);
    }

    private void initCapsuleAndPopMenu() {
        RVTraceUtils.traceBeginSection("MRV_createOptionMenu");
        // A factory-made option menu wins; the built-in one is used only when the factory returns
        // null.
        mOptionMenuView = RVProxy.get(OptionMenuViewFactoryProxy.class).createOptionMenu(mContext, mPage);
        if (mOptionMenuView == null) {
            mOptionMenuView = new MROptionMenuView(mContext);
        }
        // The capsule is added and wired to this handler only when the menu view agrees to show
        // for this page; the current theme is applied so it matches the bar.
        if (mOptionMenuView.showOptionMenu(mPage)) {
            mTitleView.addCapsuleButtonGroup(mOptionMenuView.getView());
            mOptionMenuView.setPage(mPage);
            mOptionMenuView.setEventHandler(this);
            mOptionMenuView.applyTheme(mCurrentTheme);
        }
        RVTraceUtils.traceEndSection("MRV_createOptionMenu");
        String appId = mPage.getApp().getAppId();
        // The menu panel follows the same pattern: a proxy-made panel if available, otherwise the
        // built-in popup window, also used when the proxy returns null.
        MRTinyMenuProxy tinyMenuProxy = RVProxy.get(MRTinyMenuProxy.class, true);
        RVLogger.d(TAG, "MRTinyMenuProxy: " + tinyMenuProxy);
        if (tinyMenuProxy == null) {
            mMenuPanel = new TinyMenuPopupWindow(mContext, new TinyMenuViewModel(mContext, appId, mPage));
        } else {
            mMenuPanel = tinyMenuProxy.createTinyMenuPopupWindow(mContext, new TinyMenuViewModel(mContext, appId, mPage));
            if (mMenuPanel == null) {//如果是null的话，fallback 到默认的menuPane
                mMenuPanel = new TinyMenuPopupWindow(mContext, new TinyMenuViewModel(mContext, appId, mPage));
            }
        }
    }

    private void applyTheme(boolean isDelay) {
        // For non-"auto" transparent titles this skips even the final apply, so the views keep
        // whatever theme was last pushed to them.
        if (mPreventScrollTrans) {
            return;
        }
        if(mAutoSwitchThemeEnabled){
            // Two styles. In the config-enabled old style the theme comes from bar luminance
            // alone; in the new style only a white bar changes theme with scroll, and any other
            // bar color gets LIGHT.
            boolean uesOldStyle = RVProxy.get(RVConfigService.class).getConfigBoolean("mriver_use_old_style", false);
            if (uesOldStyle) {
                //兼容老样式
                if (!isOldLightStyle(mTitleBarColor)) {
                    mCurrentTheme = TitleBarTheme.DARK;
                } else {
                    mCurrentTheme = TitleBarTheme.LIGHT;
                }
            } else {
                //新样式
                int yOffset = isDelay ? mDelayDy : mPage.getRender().getScrollY();
                if (mTitleBarColor == Color.WHITE) {
                    if (Math.abs(yOffset) >= mSwitchThemePoint) {
                        mCurrentTheme = TitleBarTheme.DARK;
                    } else {
                        mCurrentTheme = TitleBarTheme.LIGHT;
                    }
                } else {
                    mCurrentTheme = TitleBarTheme.LIGHT;
                }
            }
        }
        mTitleView.applyTheme(mCurrentTheme);
        if(mOptionMenuView != null){
            mOptionMenuView.applyTheme(mCurrentTheme);
        }
    }

    private boolean isOldLightStyle(int backgroundColor) {
        // Luminance above 0.25 counts as a light background and yields LIGHT; for example white
        // (1.0) gives LIGHT and black (0.0) gives DARK.
        return ColorUtils.calculateLuminance(backgroundColor) > 0.25;
    }

    private void initTitleColor(Bundle startParams, Page page) {
        String transParentTitle = "none";
        // "always" and "auto" both enable transparency; any other non-empty value leaves it off,
        // and a missing key keeps the "none" sentinel.
        if (startParams != null && startParams.containsKey("transparentTitle")) {
            transParentTitle = BundleUtils.getString(startParams, "transparentTitle");
            if (!TextUtils.isEmpty(transParentTitle)) {
                mTransparentTitle = TextUtils.equals("always", transParentTitle)
                        || TextUtils.equals("auto", transParentTitle);
            }
        }

        // set backgroundColor
        int barColor = BundleUtils.getInt(startParams, "titleBarColor", TitleViewSpecProvider.getInstance().getLightSpec().getBackgroundColor());
        // The alpha byte is forced to 0xFF so a color given without alpha, such as 0x00FF00,
        // becomes opaque 0xFF00FF00.
        barColor |= 0xFF000000;
        setTitleColor(barColor);
        RVLogger.d(TAG, "attachPage, titleBarColor: " + barColor + " transTitle " + mTransparentTitle);

        // An explicit bar color overrides the theme picked by initTitleBarTheme: white gives DARK,
        // anything else LIGHT, and the result is pushed to the views at once.
        if (startParams != null && startParams.containsKey("titleBarColor")) {
            if (barColor != Color.WHITE) {
                mCurrentTheme = TitleBarTheme.LIGHT;
            } else {
                mCurrentTheme = TitleBarTheme.DARK;
            }
            mTitleView.applyTheme(mCurrentTheme);
            if (mOptionMenuView != null) {
                mOptionMenuView.applyTheme(mCurrentTheme);
            }
        }
        if (mTransparentTitle) {
            if (TextUtils.equals(transParentTitle, "auto")) {
                // Example: scrollDistance 600 gives scale 600/255 = 2 and switch point 450; a
                // distance under 255, such as 200, gives scale 0, which is then raised to 1.
                mFinalMaxScrollHeight = BundleUtils.getInt(startParams, "scrollDistance", 255);
                mFinalScale = mFinalMaxScrollHeight / 255;
                if (0 == mFinalScale) {
                    mFinalScale = 1;
                }
                //向下缩放的时候透明度阈值，默认maxFinalScrollHeight的3/4
                mSwitchThemePoint = mFinalMaxScrollHeight * 3 / 4;
                RVLogger.d(TAG, "transparentTitleBar finalMaxScrollHeight is " + mFinalMaxScrollHeight
                        + ", switchThemePoint is " + mSwitchThemePoint);
                mPreventScrollTrans = false;
                calAlphaValue(mFinalMaxScrollHeight, mFinalScale, false);
                applyTheme(false);
                // Seeds the running offset so later scroll deltas add to the page's real starting
                // position.
                mDelayDy = page.getRender().getScrollY();
                mScrollWithTitleText = "YES".equalsIgnoreCase(BundleUtils.getString(startParams, "transparentTitleTextAuto"));
            } else {
                // Non-"auto" transparency keeps the bar fully clear and freezes the theme through
                // mPreventScrollTrans.
                mTitlebarAlpha = 0;
                mScrollWithTitleText = false;
                mPreventScrollTrans = true;
            }
            transparentTitleBar(transParentTitle, startParams);
        } else {
            // Without transparency the bar is made fully opaque at once, and no scroll callback is
            // registered.
            mTitlebarAlpha = 1;
            setTitleAlpha();
            mScrollWithTitleText = false;
        }
    }

    private void initTitleContent(Bundle startParams) {
        String titleImageUrl = BundleUtils.getString(startParams, "titleImage");
        // A title image takes priority; defaultTitle is only used when no image URL is given.
        if (!TextUtils.isEmpty(titleImageUrl)) {
            setTitle(null, null, titleImageUrl, null, false);
            return;
        }
        String titleText = BundleUtils.getString(startParams, "defaultTitle");
        if (!TextUtils.isEmpty(titleText)) {
            setTitle(titleText, null, null, null, false);
        }
    }

    private void initTitleLoading(Bundle startParams) {
        boolean show = BundleUtils.getBoolean(startParams, "showTitleLoading", false);
        showTitleLoading(show);
    }

    private void initTitlePenetration(Bundle startParams) {
        // Defaults to "NO"; only a case-insensitive "YES" enables penetration.
        String titlePenetrate = BundleUtils.getString(startParams, "titlePenetrate", "NO");
        boolean isTitlePenetrate = titlePenetrate.equalsIgnoreCase("YES");
        mTitleView.setTitlePenetrate(isTitlePenetrate);
    }

    private void initTitleStatusBar() {
        if (mTitleView != null) {
            RVLogger.d(TAG, "openTranslucentStatusBarSupport 1325400064");
            // Passes a fixed color value to the title view for the status bar area, the same for
            // every page.
            mTitleView.setStatusBarColor(1325400064);
        }
    }

    private void initTitleBarTheme(Bundle startParams) {
        String barButtonTheme = BundleUtils.getString(startParams, "barButtonTheme");
        if (!TextUtils.isEmpty(barButtonTheme)) {
            // "light" buttons map to the DARK theme and "default" to LIGHT; any non-empty value,
            // even an unrecognized one, turns off automatic theme switching.
            if (barButtonTheme.equals("light")) {
                mCurrentTheme = TitleBarTheme.DARK;
            }
            if (barButtonTheme.equals("default")) {
                mCurrentTheme = TitleBarTheme.LIGHT;
            }
            mAutoSwitchThemeEnabled = false;
        }
    }

    private boolean isLightStyle(int color) {
        return TitleViewSpecProvider.getInstance().getStyleCalculator().isLightStyle(color);
    }

    private void setupLeftControlRegion() {
        // Non-tiny pages always get a back button. In a tiny app the first page has no back button
        // and gets a home button unless it is already the home page.
        if (!mPage.getApp().isTinyApp()) {
            showBackButton(true);
        } else {
            boolean firstPage = H5TinyAppUtils.isFirstPage(mPage);
            boolean homePage = H5TinyAppUtils.isHomePage(mPage);
            showBackButton(!firstPage);
            mTitleView.showHomeButton(!homePage && firstPage);
        }
    }

    private void setTitleColor(int barColor) {
        barColor |= 0xFF000000;
        this.mTitleBarColor = barColor;
        this.mTitleView.setBackgroundColor(barColor);
    }

    private void setTitleAlpha() {
        // Converts the 0..1 alpha to 0..255 with truncation, so 0.5 becomes 127.
        int alpha = (int) (mTitlebarAlpha * 255.0F);
        mTitleView.setAlpha(alpha, mScrollWithTitleText);
    }

    private void transparentTitleBar(String transTitle, Bundle startParams) {
        // An empty mode skips both the alpha update and the callback.
        if (TextUtils.isEmpty(transTitle)) {
            return;
        }
        setTitleAlpha();
        if (TextUtils.equals(transTitle, "auto")) {
            //滚动时更新标题栏透明度和主题
            mPage.getRender().setScrollChangedCallback(new ScrollChangedCallback() {
                @Override
                public void onScroll(int dx, int dy) {
                    mDelayDy += dy;
                    calAlphaValue(mFinalMaxScrollHeight, mFinalScale, true);
                    setTitleAlpha();
                    applyTheme(true);
                }
            });
        }
    }


    public void showTinyMenu() {
        // The two methods below mirror each other: showing the tiny menu hides the option-menu
        // container and asks the title view to show its option menu, and hiding reverses both.
        View title = mTitleView.getOptionMenuContainer();
        if (title != null) {
            title.setVisibility(View.GONE);
        }
        mTitleView.showOptionMenu(true);
    }

    public void hideTinyMenu() {
        View title = mTitleView.getOptionMenuContainer();
        if (title != null) {
            title.setVisibility(View.VISIBLE);
        }
        mTitleView.showOptionMenu(false);
    }

    public boolean needTinyPopMenu() {
        return needTinyPopMenu(mPage);
    }

    /**
     * The page-level "usePresetPopmenu" set to "NO" always wins; otherwise the app's extend info
     * must say "YES". A page without start params gets false.
     */
    private boolean needTinyPopMenu(Page page) {
        if (page == null) {
            return false;
        }
        Bundle startParams = page.getStartParams();
        if (startParams != null) {
            String popMenuFlag = startParams.getString("usePresetPopmenu");
            if ("NO".equalsIgnoreCase(popMenuFlag)) {
                return false;
            }
            AppModel appModel = page.getApp().getData(AppModel.class);
            if (appModel != null) {
                String appTinyPopMenuFlag = JSONUtils.getString(appModel.getExtendInfos(), "usePresetPopmenu");
                return "YES".equalsIgnoreCase(appTinyPopMenuFlag);
            }
        }
        return false;
    }

    /**
     * 根据滚动距离计算标题栏透明度
     *
     * @param finalMaxScrollHeight
     * @param finalScale
     */
    private void calAlphaValue(int finalMaxScrollHeight, int finalScale, boolean isDelay) {
        // Past the full distance, alpha clamps to 1 when scrolled down and 0 when pulled up.
        // Inside it, the integer division happens before abs. Example: distance 255, scale 1,
        // offset 100 gives 100/255, about 0.39.
        int yOffset = isDelay ? mDelayDy : mPage.getRender().getScrollY();
        if (Math.abs(yOffset) >= finalMaxScrollHeight) {
            if (yOffset > 0) {
                mTitlebarAlpha = 1.0F;
            } else {
                mTitlebarAlpha = .0F;
            }
        } else {
            float temp = Math.abs(yOffset / finalScale);
            mTitlebarAlpha = temp / 255;
        }
    }

    @Override
    public View getContent() {
        return mTitleView.getContentView();
    }

    @Override
    public void setTitle(final String title, String subtitle, String imageUrl, final String message, boolean b) {
        // The image path is used only when there is an image and no text. In that case the image
        // may arrive later through the listener, and mTitleText is not updated.
        if (!TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(title)) {
            loadImageAsync(imageUrl, new H5ImageListener() {
                @Override
                public void onImage(Bitmap bitmap) {
                    mTitleView.setTitleImage(bitmap, message);
                }
            });
            return;
        }
        setTitleText(title);
    }

    private void setTitleText(String title) {
        mTitleView.setTitle(title);
        mTitleText = title;
    }

    @Override
    public Bitmap getImgTitle() {
        return null;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public void setTitleColor(int color, boolean modifyBg, boolean modifyText) {
        if (modifyBg) {
            setTitleColor(color);
        } else {
            setTitleColor(Color.WHITE);
        }
        applyTheme(false);
    }

    @Override
    public int getTitleColor() {
        return this.mTitleBarColor;
    }

    @Override
    public String getTransparentTitle() {
        return "";
    }

    @Override
    public void setTransparentTitle(String alpha) {
        //nothing
    }

    @Override
    public String getTitle() {
        return mTitleText;
    }

    @Override
    public void showTitleLoading(boolean show) {
        mTitleView.showTitleLoading(show);
    }

    @Override
    public void showBackButton(boolean show) {
        mTitleView.showBackButton(show);
    }

    @Override
    public void showOptionMenu(boolean show) {
        mTitleView.showOptionMenu(show);
    }

    @Override
    public View getDivider() {
        return mTitleView.getDivider();
    }

    @Override
    public void setDivider(View divider) {
        //nothing
    }

    @Override
    public void onDestroy() {
        // Releases the title view and closes an open menu panel without animation so no popup
        // outlives the page.
        mTitleView.onRelease();
        if (null != mMenuPanel && mMenuPanel.isShowing()) {
            mMenuPanel.doDismissWithAnimation(false);
        }
    }

    public void setOptionMenu(String icon) {
        loadImageAsync(icon, new H5ImageListener() {

            @Override
            public void onImage(Bitmap bitmap) {
                mTitleView.setOptionMenu(bitmap);
            }
        });
    }

    private void loadImageAsync(final String imageUrl, final H5ImageListener listener) {
        // imageUrl must be non-null because startsWith is called on it. A string not starting with
        // "http" is tried as base64 first; if it does not decode, it falls through to the network
        // loader, which is scoped by the app id.
        if (!imageUrl.startsWith("http")) {
            Bitmap bitmap = ImageUtil.base64ToBitmap(imageUrl);
            if (null != bitmap) {
                RVLogger.d(TAG, "loadImageAsync from base64");
                listener.onImage(bitmap);
                return;
            }
        }
        H5ImageUtil.loadImage(imageUrl, mPage.getApp().getAppId(), listener);
    }

    public void hideBackHome() {
        mTitleView.showHomeButton(false);
    }

    @Override
    public void onPopMenuEvent() {
        // Does nothing until the asynchronous menu setup has created the panel, or while the menu
        // is already shown.
        if (mMenuPanel != null && !mMenuPanel.isShowMenu()) {
            mMenuPanel.showMenu(mContext);
        }
    }

    @Override
    public void onExitAppEvent() {
        if (mPage == null) {
            return;
        }
        // Steps run in order: record the close-button event, leave remote debugging if connected,
        // let an intercept proxy cancel the close, try moving the app to the background, and exit
        // only if none of these took over.
        EventTracker eventTracker =
                RVProxy.get(EventTracker.class);
        eventTracker.stub(mPage, "CloseBtn");
        if (RemoteDebugUtils.isRemoteDebugConnected(mPage)) {
            RVLogger.d(TAG, "onCloseButtonClick...exitRemoteDebug");
            RemoteDebugUtils.exitRemoteDebug(mPage);
        }
        if (mPage != null) {
            AppCloseInterceptProxy appCloseInterceptProxy = RVProxy.get(AppCloseInterceptProxy.class);
            if (appCloseInterceptProxy != null) {
                if (appCloseInterceptProxy.intercept(mContext, mPage)) {
                    return;
                }
            }
            AppContext appContext = mPage.getApp().getAppContext();
            if (appContext != null) {
                if (appContext.moveToBackground()) {
                    return;
                }
            }
            mPage.getApp().exit();
        }
    }

    /**
     * 对于非MINI类型的嵌入页面，重新查找WebView的状态以决定是否显示返回键，
     * 如果WebView为null则不做处理
     */
    public void updateEmbedWebViewBackBt(Page page) {
        RVLogger.d(TAG, "embed page updateEmbedWebViewBackBt");
        if (this.mPage == null) {
            RVLogger.d(TAG, " mH5Page is null on updateEmbedWebViewBackBt");
            return;
        }
        // MINI embeds are ignored, and only FULL embeds are handled; a null page also falls
        // through with nothing done.
        if (page != null && EmbedType.MINI == page.getEmbedType()) {
            RVLogger.d(TAG, "mini embed webView not support updateEmbedWebViewBackBt");
            return;
        }
        if (page != null && EmbedType.FULL == page.getEmbedType()) {
            Bundle startParams = mPage.getStartParams();
            String appId = BundleUtils.getString(startParams, "appId");
            int appPageCounts = 0;
            boolean isBackIconShowInTabPage = false;
            App app = this.mPage.getApp();
            if (app != null) {
                appPageCounts = app.getAlivePageCount();
                TabBar tabBar = app.getAppContext() != null ? app.getAppContext().getTabBar() : null;
                isBackIconShowInTabPage = tabBar != null && tabBar.isTabPage(mPage);
            }
            boolean isTaEmbedWebViewSubTabShowBack =
                    getOnlineConfig("ta_embed_webview_subtab_show_back", appId);
            // When the app is on the config allow-list and the page is a tab page, the back button
            // is forced on without checking the WebView.
            if (isBackIconShowInTabPage && isTaEmbedWebViewSubTabShowBack) {
                // online switch is on and tab page has backicon
                showBackButton(true);
                return;
            }
            // For a single remaining page or a tab page rendered by MRRender, the WebView's own
            // history decides the back button; a missing WebView leaves the bar unchanged.
            if ((appPageCounts == 1 || isBackIconShowInTabPage)
                    && page instanceof PageNode
                    && page.getRender() instanceof MRRender) {
                APWebView webView = ((MRRender) page.getRender()).getWebView();
                if (webView == null) {
                    return;
                }
                if (webView.canGoBack()) {
                    showBackButton(true);
                } else {
                    showBackButton(false);
                    // When there is no history the back button is hidden, and a home button
                    // already shown is set to shown again.
                    if (mTitleView != null && mTitleView.isShowHomeButton()) {
                        mTitleView.showHomeButton(true);
                    }
                }
            }
        }
    }

    /**
     * The config value is a JSON array of app ids. ["all"] alone matches every app, while
     * ["a","b"] matches only app id "a" or "b". An empty app id, a missing config or a parse error
     * all give false.
     */
    private boolean getOnlineConfig(String key, String appId) {
        try {
            if (TextUtils.isEmpty(appId)) {
                return false;
            }
            String hintAppids =
                    RVProxy.get(RVConfigService.class).getConfig(
                            key, "");
            if (!TextUtils.isEmpty(hintAppids)) {
                JSONArray hintAppListArray = JSONUtils.parseArray(hintAppids);
                if (hintAppListArray != null) {
                    if (hintAppListArray.size() == 1 && hintAppListArray.contains("all")) {
                        return true;
                    } else {
                        for (Object tempObj : hintAppListArray) {
                            if (tempObj != null && appId.equals(tempObj.toString())) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            RVLogger.e(TAG, "getConfig " + key + " error. " + e);
        }
        return false;
    }

    public ITitleView getTitleView() {
        return mTitleView;
    }
}
