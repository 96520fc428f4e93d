/*
 * Embeds a web page or a second mini-program inside an outer mini-program page as a "webview"
 * element. On the first getView it builds an inner PageNode from the outer page's start parameters
 * and the element's params, binds it to the outer app, and returns that page's render view,
 * wrapped in a direction-filtering layout in "mini" mode. Later render calls carry a src URL that
 * is loaded into the inner render, and postMessage actions are forwarded to it as
 * onToWebViewMessage events. While attached, it sits in the outer page's back-interceptor chain
 * and can resize itself to follow the outer render when its style asks for full width and height.
 * mEmbedPage is null before getView and after onDestroy, and every callback that needs it returns
 * early in that case.
 */
package com.mpaas.mriver.integration.embed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.EmbedType;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.api.track.EventTrackStore;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.log.AppLogContext;
import com.alibaba.ariver.kernel.common.log.AppLogUtils;
import com.alibaba.ariver.kernel.common.log.PageSource;
import com.alibaba.ariver.kernel.common.multiinstance.InstanceType;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.kernel.common.utils.StringUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.base.util.MREngineUtils;
import com.mpaas.mriver.engine.MRRender;
import com.mpaas.mriver.integration.app.PageBackInterceptor;
import com.mpaas.mriver.integration.page.MRPage;
import com.mpaas.mriver.integration.page.SinglePageContext;
import com.mpaas.mriver.integration.proxy.TinyEmbedUrlInterceptProxy;
import com.mpaas.mriver.integration.view.content.BasePageContainer;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;
import com.mpaas.mriver.nebula.api.webview.APWebView;

import java.util.Map;

public class MREmbedWebView extends BaseEmbedView implements PageBackInterceptor.Interceptor {
    /**
     * Start-param key that carries the parent appId, added only in mini mode.
     */
    public static final String MINI_WEB_VIEW_TAG = "MINI-PROGRAM-MINI-WEB-VIEW-TAG";
    /**
     * Start-param key that always carries the parent appId on the inner page.
     */
    public static final String WEB_VIEW_TAG = "MINI-PROGRAM-WEB-VIEW-TAG";
    public static final String WEB_VIEW_FILL = "MINI-PROGRAM-WEB-VIEW-FILL";
    public static final String WEB_VIEW_WORK_ID = "MINI-PROGRAM-WEB-VIEW-WORKID";
    public static final String WEB_VIEW_PAGE_TAG = "MINI-PROGRAM-WEB-VIEW-PAGE-TAG";

    private static final String TAG = "MrAriverInt:MREmbedWebView";

    /**
     * View returned to the host: the inner render view, or in mini mode the EmbedLayout wrapping
     * it; null until the first getView and again after onDestroy.
     */
    private View mRealView;
    /**
     * Inner page whose render supplies the view and receives loads and messages.
     */
    private PageNode mEmbedPage;
    private FrameLayout mFrameLayout;
    /**
     * Taken from the "mini" param; it selects EmbedType.MINI, the touch-filtering wrapper and the
     * deduplicated load path.
     */
    private boolean misMiniWebView = false;
    //第二个小程序的appId，如果有该参数，则表示是跳转到第二个小程序
    private String mAppId;
    /**
     * Start-param flag set to true on the inner page whenever a pluginId param is present.
     */
    public static final String WEB_VIEW_FROM_PLUGIN = "MINI-PROGRAM-WEB-VIEW-PLUGIN-TAG";//标志是否来自插件
    /**
     * Config key whose JSON array lists plugin ids allowed to render this element.
     */
    private static final String KEY_PLUGIN_WHITELIST = "ta_webviewPluginWhiteList";
    private String mPluginId = null;//标识当前来自插件id
    /**
     * Set in onReceivedRender when the plugin is not whitelisted; once true, onReceivedMessage
     * drops every postMessage, and nothing here resets it.
     */
    private boolean mPluginForbidden = false;

    //所有的参数都在这里,通过各种参数,分发各种场景
    private Map<String, String> mCreateParams;

    /**
     * True only when the config check is enabled and the style declares both width:100% and
     * height:100%; read by the layout listener.
     */
    private boolean isEmbedWebViewFill ;

    public static final String ON_TO_WEBVIEW_MESSAGE = "onToWebViewMessage";
    public static final String POST_MESSAGE_ACTION_TYPE = "postMessage";
    private static final String EMBED_WEBVIEW_TYPE = "webview";

    /**
     * Compared case-insensitively with each new src, so the same src sent again skips the load,
     * while a different src loads and replaces it.
     */
    private String mMiniWebViewUrl;//严格去重,只加载一次


    /**
     * On each layout change, posts a task to the main thread with a 16 ms delay that copies the
     * outer render view's size onto mRealView's layout params. For example, if the outer view
     * becomes 1080x1920 while mRealView is 1080x1700, the params become 1080x1920.
     */
    private View.OnLayoutChangeListener webViewLayoutFillChecker = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            RVLogger.d(TAG, "onLayoutChange! l: " + left + ", t: " + top + ", r: " + right + ", b: " + bottom);
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Checked when the posted task runs, so a listener registered earlier does
                    // nothing unless fill mode is on.
                    if(!isEmbedWebViewFill){
                        return;
                    }
                    try{
                        RVLogger.d(TAG, "onLayoutChange ,check fill status");
                        Page outerPage = getOuterPage();
                        if(outerPage!=null && outerPage.getRender()!=null && outerPage.getRender().getView()!=null){
                            int newViewWidth = outerPage.getRender().getView().getWidth();
                            int newViewHeight = outerPage.getRender().getView().getHeight();
                            if(mRealView.getWidth()!=newViewWidth  || mRealView.getHeight()!=newViewHeight){
                                ViewGroup.LayoutParams lp = mRealView.getLayoutParams();
                                // Params are only rewritten when they differ, so the relayout
                                // caused by setLayoutParams does not keep setting the same size on
                                // every later layout pass.
                                if(lp!=null && (lp.width!=newViewWidth || lp.height!=newViewHeight)){
                                    lp.width = newViewWidth;
                                    lp.height = newViewHeight;
                                    mRealView.setLayoutParams(lp);
                                }

                            }

                        }else{
                            RVLogger.e(TAG, "onLayoutChange ,view is null ");
                        }

                    }catch (Exception e){
                        RVLogger.e(TAG, "layout adjust error" ,e);
                    }
                }
            }, 16);
        }
    };



    /**
     * Builds the inner page and view only on the first call; later calls return the same
     * mRealView. The width and height arguments only appear in the log.
     */
    @Override
    public View getView(int width, int height, String id, String type, Map<String, String> params) {
        RVLogger.d(TAG, "get NXEmbedWebView ...width="+width+", height"+height+", viewId="+id+", type="+type+",param="+ StringUtils.map2String(params));
        if(mRealView == null){
            mCreateParams = params;
            mPluginId = params != null ? params.get("pluginId") : null;
            mAppId = params != null ? params.get("appId") : null;
            misMiniWebView = params!=null && Boolean.parseBoolean(params.get("mini"));

            //构建需要加载的小程序页面的page
            Bundle startParams = new Bundle();
            // flashTinyApp is passed on only when the outer value equals "YES", ignoring case.
            String fromFlashTinyApp =  BundleUtils.getString(mOuterPage.getStartParams(), "flashTinyApp", "");
            if ("YES".equalsIgnoreCase(fromFlashTinyApp)){
                startParams.putString("flashTinyApp", "YES");
            }
            String parentAppId = BundleUtils.getString(mOuterPage.getStartParams(), "appId");
            startParams.putString(WEB_VIEW_TAG,parentAppId);

            // With a second appId, the inner page is started as that app; renderWebView then
            // ignores src.
            if(!TextUtils.isEmpty(mAppId)){
                //若存在第二个小程序的参数，则用该id加载页面
                startParams.putString("appId", mAppId);
            }
            // Marks the inner page as a subtab fragment tied to this element's id and the parent
            // app's id, package nick and version.
            startParams.putString("fragmentType", "subtab");
            startParams.putString("element", params.get("id"));
            startParams.putString("parentAppId",parentAppId);
            startParams.putString("parentPackageNick", BundleUtils.getString(mOuterPage.getStartParams(), "package_nick"));
            startParams.putString("parentVersion",BundleUtils.getString(mOuterPage.getStartParams(), "appVersion"));
            //传递一些特殊标记到render侧,方便判断是否开启worker之类的
            startParams.putString("enablePolyfillWorker", BundleUtils.getString(mOuterPage.getStartParams(), "enablePolyfillWorker"));
            startParams.putString("isRemoteDebug", BundleUtils.getString(mOuterPage.getStartParams(), "isRemoteDebug"));
            startParams.putString("nbsn", BundleUtils.getString(mOuterPage.getStartParams(), "nbsn"));
            startParams.putString("nbsource", BundleUtils.getString(mOuterPage.getStartParams(), "nbsource"));
            // Defaults to false when the outer page does not set it.
            startParams.putBoolean("ignoreWebViewDomainCheck", BundleUtils.getBoolean(mOuterPage.getStartParams(), "ignoreWebViewDomainCheck", false));
            // Carries the host's embed view id and this element's id to the inner page.
            Bundle extraInfo = new Bundle();
            extraInfo.putString("ariverEmbedViewId", mViewId);
            extraInfo.putString("viewId", id);
            if (misMiniWebView){
                startParams.putString(MINI_WEB_VIEW_TAG,parentAppId);
            }

            if(!TextUtils.isEmpty(mPluginId)){
                // 标记来自plugin
                startParams.putBoolean(WEB_VIEW_FROM_PLUGIN, true);
            }

            //在内部创建pageNode,并且复用pageNode对应的render的view
            mEmbedPage = new PageNode(mOuterApp, "", startParams, extraInfo, misMiniWebView? EmbedType.MINI: EmbedType.FULL);
            if(mOuterPage != null && mOuterPage instanceof PageNode) {
                ((PageNode) mOuterPage).setEmbedPage(mEmbedPage);
            }

            // Bound to a single-page context made from the outer app and page before its render
            // view is taken below.
            mEmbedPage.bindContext(new SinglePageContext(mOuterApp, mOuterPage));
            if (!misMiniWebView){
                // Outside mini mode, the inner page is marked to show a loading progress
                // indicator.
                prepareContainerView();
            }

            mRealView = mEmbedPage.getRender().getView();

            RVLogger.d(TAG, "new  embedWebView " + mRealView);
            //给WebView 加的容器，该容器只在 mini webView 的情况下用
            if (misMiniWebView){
                // Mini mode puts the render view inside an EmbedLayout, and the wrapper becomes
                // the returned view, so snapshots and fill resizing act on the wrapper.
                mFrameLayout = new MREmbedWebViewScroll.EmbedLayout(mOuterApp.getAppContext().getContext());
                mFrameLayout.addView(mRealView);
                mRealView = mFrameLayout;
            }

            // Tags the inner page's log source as an embed view on the outer page's URI, with the
            // outer page's parent log id.
            PageSource pageSource = mEmbedPage.getData(AppLogContext.class, true).getPageSource();
            if(mOuterPage != null){
                pageSource.sourceType = PageSource.SourceType.EMBED_VIEW;
                pageSource.sourceDesc = mOuterPage.getPageURI();
                pageSource. sourcePageAppLogToken =  AppLogUtils.getParentId(mOuterPage);
            }
        }else{
            RVLogger.d(TAG, "reuse  embedWebView " + mRealView);
        }

        // Set on every call, including reuse, to record that this outer page produced an embedded
        // web view.
        if(mOuterPage != null){
            mOuterPage.getData(EventTrackStore.class, true).hasGotEmbedWebView = true;
        }
        return mRealView;
    }

    /**
     * Handles only postMessage actions and forwards them to the inner render as
     * onToWebViewMessage. For example, data {"callback":3,"res":{...}} becomes
     * {"callback":3,"res":{...}}, while null data sends {"error":2,"errorMessage":"data is null"}
     * instead.
     */
    @Override
    public void onReceivedMessage(String actionType, JSONObject data, BridgeCallback callback) {
        if (!POST_MESSAGE_ACTION_TYPE.equals(actionType)) {
            RVLogger.d(TAG, "onReceivedMessage...need not process actionType=" + actionType);
            return;
        }
        if(mEmbedPage == null){
            RVLogger.d(TAG, "onReceivedMessage...mEmbedPage is null");
            return;
        }

        // Messages are dropped only after onReceivedRender has found the plugin outside the
        // whitelist.
        if(!TextUtils.isEmpty(mPluginId) && mPluginForbidden){
            RVLogger.d(TAG, "onReceivedMessage...plugin forbidden " + mPluginId);
            return;
        }

        if(data==null){
            RVLogger.d(TAG, "onReceivedMessage...actionType=" + actionType);
            JSONObject param = new JSONObject();
            param.put("error", 2);
            param.put("errorMessage", "data is null");
            MREngineUtils.sendToRender(mEmbedPage.getRender(), ON_TO_WEBVIEW_MESSAGE, param, null);
            return;
        }

        int callback_number = JSONUtils.getInt(data, "callback");
        JSONObject res = JSONUtils.getJSONObject(data, "res", null);

        JSONObject param = new JSONObject();
        param.put("callback", callback_number);
        param.put("res", res);

        MREngineUtils.sendToRender(mEmbedPage.getRender(), ON_TO_WEBVIEW_MESSAGE, param, null);
    }

    @Override
    public String getType() {
        return EMBED_WEBVIEW_TYPE;
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        //noop
    }
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        //noop
        //当有权限需要embedWebView控制的时候,可以在这里处理
    }

    /**
     * Checks the plugin whitelist, then loads the element's src through the mini or full render
     * path.
     */
    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback callback) {
        RVLogger.d(TAG, "onReceivedRender "+data);

        if(mEmbedPage == null){
            RVLogger.d(TAG, "onReceivedRender..webview mEmbedPage is null");
            return;
        }
        if(data==null){
            RVLogger.d(TAG, "onReceivedRender..params is null");
            return;
        }

        // The whitelist applies only to elements with a pluginId running in the ALIPAY instance
        // type; all other cases go straight to loading.
        if(!TextUtils.isEmpty(mPluginId) && mOuterApp.getInstanceType() == InstanceType.ALIPAY){
            JSONArray jsonArray = RVProxy.get(RVConfigService.class).getConfigJSONArray(KEY_PLUGIN_WHITELIST);
            // A missing config array counts as not listed, so the plugin is blocked and error code
            // 4 is returned.
            if(jsonArray ==null || !jsonArray.contains(mPluginId)){
                RVLogger.d(TAG, "onReceivedRender..not enable plugin: " + mPluginId);
                //插件未在白名单内,禁止使用方直接调用方法
                mPluginForbidden = true;
                callback.sendBridgeResponse(BridgeResponse.newError(4,"不允许在plugin内渲染web-view"));
                return;
            }
        }

        String url = JSONUtils.getString(data, "src");
        RVLogger.d(TAG, "onReceivedRender...url="+url);
        if(misMiniWebView){
            renderMiniWebView(url);
        }else{
            renderWebView(url);
        }

    }

    /**
     * Sends a local broadcast with action "embedview.snapshot.complete" through the outer app's
     * context.
     */
    @Override
    public void triggerPreSnapshot() {
        RVLogger.d(TAG, "triggerPreSnapshot...");
        //通知截图完成
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(mOuterApp.getAppContext().getContext());
        Intent intent = new Intent();
        intent.setAction("embedview.snapshot.complete");
        manager.sendBroadcast(intent);
    }

    /**
     * Sends a "resume" event with no data to the inner render, only when the outer app is an App.
     */
    @Override
    public void onWebViewResume() {
        RVLogger.e(TAG, "onWebViewResume ");
        //通知当前embed-web-view进入激活状态
        if (mEmbedPage == null) {
            RVLogger.e(TAG, "onWebViewResume mEmbedPage is null");
            return;
        }

        if (mOuterApp != null && mOuterApp instanceof App) {

            JSONObject data1 = new JSONObject();
            MREngineUtils.sendToRender(mEmbedPage.getRender(), "resume", null, null);
        }else{
            RVLogger.e(TAG, "onWebViewResume mOuterApp is null or not instanceof App");
        }
    }

    @Override
    public void onWebViewPause() {
        RVLogger.d(TAG, "onWebViewPause");

    }

    /**
     * Runs the fill check with the params saved in getView, logging any error so it cannot stop
     * the interceptor registration, then joins the outer MRPage's back-interceptor chain.
     */
    @Override
    public void onAttachedToWebView() {
        RVLogger.d(TAG, "onAttachedToWebView");
        try {
            prepareCheckWebViewFill(mCreateParams);
        } catch (Throwable throwable) {
            RVLogger.e(TAG, "onAttachedToWebView ", throwable);
        }
        Page outerPage = getOuterPage();
        if (outerPage instanceof MRPage){
            ((MRPage) outerPage).addIntercept(this);
        }
    }

    /**
     * Leaves the outer page's back-interceptor chain, undoing the registration made in
     * onAttachedToWebView.
     */
    @Override
    public void onDetachedToWebView() {
        Page outerPage = getOuterPage();
        if (outerPage instanceof MRPage){
            ((MRPage) outerPage).removeInterceptor(this);
        }
    }

    /**
     * Returns null when mRealView is null or has zero width or height.
     */
    @Override
    public Bitmap getSnapshot() {
        return getBitmapFromView(mRealView);
    }

    /**
     * Exits the inner page, then clears both references so later callbacks return early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEmbedPage != null) {
            mEmbedPage.exit(false);
        }
        mRealView = null;
        mEmbedPage = null;
    }

    /**
     * Loads src only when there is no second appId and src is not empty; otherwise the inner page
     * keeps what it was started with.
     */
    private void renderWebView(String url) {

        if(TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(url) ){
            //load url
            LoadParams params = new LoadParams();
            url = checkInterceptUrl(url);
            params.url = url;
            params.isFirstLoad = true;
            mEmbedPage.getRender().load(params);
        }

        getTitleBar(mOuterPage);
    }

    /**
     * A registered intercept proxy may replace the URL; if the proxy is absent or returns an empty
     * string, the original URL is kept.
     */
    private String checkInterceptUrl(String url) {
        TinyEmbedUrlInterceptProxy tinyEmbedUrlInterceptProxy = RVProxy.get(TinyEmbedUrlInterceptProxy.class);
        if (tinyEmbedUrlInterceptProxy != null){
            String s = tinyEmbedUrlInterceptProxy.intercept(url, mOuterPage, true);
            if (!TextUtils.isEmpty(s)){
                url = s;
            }
        }
        return url;
    }

    /**
     * Each distinct src loads once; the stored value is the raw src, not the intercepted one, so
     * deduplication compares what the page sent. Scrolling and scroll bars are then turned off on
     * mRealView on every call.
     */
    private void renderMiniWebView(String url) {
        if(!TextUtils.isEmpty(url) && !url.equalsIgnoreCase(mMiniWebViewUrl)){
            //load url
            LoadParams params = new LoadParams();
            params.url = checkInterceptUrl(url);
            params.isFirstLoad = true;
            mEmbedPage.getRender().load(params);

            this.mMiniWebViewUrl = url;
        }

        try{
            mRealView.setScrollContainer(false);
            mRealView.setHorizontalScrollBarEnabled(false);
            mRealView.setVerticalScrollBarEnabled(false);
        }catch (Throwable e){
            RVLogger.e(TAG,"set mini web-view no scroll ",e);
        }
    }

    /**
     * 检查区分是否每次自动调整webview大小
     */
    private void prepareCheckWebViewFill(Map<String, String> params) {
        // Parses the element's style into declarations. "width: 100%; height:100%" turns fill on,
        // "width:100%;height:50%" does not, and "width:100 %" or a declaration with a second colon
        // does not match. The loop stops once both are found, and a later declaration of the same
        // property overrides an earlier one.
        if (params != null && enableCheckWebViewFill()) {
            String style = params.get("style");
            RVLogger.d(TAG, "style: " + style);
            if (!TextUtils.isEmpty(style)){
                String[] split = style.split(";");
                boolean widthFill = false;
                boolean heightFill = false;
                if (split != null && split.length > 0){
                    for (String declaration: split) {
                        if (widthFill && heightFill) {
                            break;
                        }
                        String t = declaration.trim();
                        if (t.startsWith("width:")) {
                            String[] parts = t.split(":");
                            if (parts != null && parts.length == 2) {
                                widthFill = TextUtils.equals(parts[1].trim(), "100%");
                            }
                        } else if (t.startsWith("height:")) {
                            String[] parts = t.split(":");
                            if (parts != null && parts.length == 2) {
                                heightFill = TextUtils.equals(parts[1].trim(), "100%");
                            }
                        }
                    }
                }
                // Only assigned when a style is present; with no style the field keeps its
                // previous value.
                isEmbedWebViewFill = widthFill && heightFill;
            }
            RVLogger.d(TAG, "prepareCheckWebViewFill " + isEmbedWebViewFill + ", " + "mRealView != null? " + (mRealView!=null));
            if (isEmbedWebViewFill && mRealView != null) {
                // Removed before being added so repeated attaches leave only one listener
                // registered.
                mRealView.removeOnLayoutChangeListener(webViewLayoutFillChecker);
                mRealView.addOnLayoutChangeListener(webViewLayoutFillChecker);
            }
        } else {
            RVLogger.d(TAG, "don't check WebViewFill");
        }
    }


  //check config, true always check, false never check
    private boolean enableCheckWebViewFill() {
        // Only the config value "1" enables the fill check; a missing value reads as "" and
        // disables it.
        return "1".equals(RVProxy.get(RVConfigService.class).getConfig("ta_webview_fill_check", ""));
    }


    /**
     * Draws the view into an ARGB_8888 bitmap of its current size, painting its background first,
     * or white when it has none.
     */
    private Bitmap getBitmapFromView(View view)
    {
        if(view==null || view.getWidth() <= 0 || view.getHeight() <= 0){
            return null;
        }
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable =view.getBackground();
        // Lays the view out again at its current bounds before drawing.
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        if (bgDrawable!=null) {
            bgDrawable.draw(canvas);
        }else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }


    /**
     * 标记嵌入页面显示加载进度
     */
    private void prepareContainerView() {
        // Marks the inner page's start params so it shows a loading progress indicator.
        getWebContent(mOuterPage);
        mEmbedPage.getStartParams().putBoolean("showProgress", true);
    }



    /**
     * Returns the page's title bar only when it is a NebulaTitleBar; otherwise null.
     */
    private NebulaTitleBar getTitleBar(Page page) {
        if(page != null && page.getPageContext() != null) {
            TitleBar titleBar = page.getPageContext().getTitleBar();
            if(titleBar instanceof NebulaTitleBar) {
                return (NebulaTitleBar) titleBar;
            }
        }
        return null;
    }

    /**
     * Needs a non-null page with a page context; returns the container only when it is a
     * BasePageContainer.
     */
    private BasePageContainer getWebContent(Page page) {
        PageContainer pageContainer = page.getPageContext().getPageContainer();
        if(pageContainer instanceof BasePageContainer){
            return (BasePageContainer) pageContainer;
        }
        return null;
    }


    /**
     * Returning true consumes the back key by stepping the inner web view back; false lets the
     * outer page handle it. Any throwable, a non-MRRender render or a missing page also yields
     * false.
     */
    @Override
    public boolean intercept() {
        try {
            if (mEmbedPage == null) {
                return false;
            }

            Render render = mEmbedPage.getRender();
            if (render instanceof MRRender) {
                APWebView webView = ((MRRender) render).getWebView();

                if (webView != null && webView.canGoBack()){

                    // A current history index of 0 means the web view is on its first entry, so
                    // the back key goes to the outer page even though canGoBack was true.
                    int index = webView.copyBackForwardList().getCurrentIndex();
                    if (index <= 0) {
                        //页面栈中仅有一个页面，则直接关闭
                        RVLogger.d(TAG, "interceptBackEvent...webview with no history");
                        return false;
                    }

                    RVLogger.e(TAG, "interceptBackEvent...go back");
                    webView.goBack();
                    return true;

                }else {
                    RVLogger.d(TAG, "interceptBackEvent...can not go back");
                    return false;
                }
            }

        }catch (Throwable e){
            RVLogger.e(TAG, "interceptBackEvent...e="+e);
        }

        return false;
    }
}
