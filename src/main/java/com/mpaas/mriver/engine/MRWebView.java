/*
 * Wraps an APWebView created by WebViewFactoryWrapper for a page and passes nearly every call on
 * to it, adding a few local behaviours. It keeps its own scale value, can block back navigation
 * one-way through disableCanGoBack, and owns a release sequence. onRelease runs once: after 1000
 * ms on the main thread it loads about:blank (unless a config key limits this to the system web
 * view), and after another 1000 ms it detaches and clears the view and then destroys it. The
 * performance methods are answered only when the wrapped view also implements
 * APWebViewPerformance.
 */
package com.mpaas.mriver.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.nebula.api.webview.APDownloadListener;
import com.mpaas.mriver.nebula.api.webview.APHitTestResult;
import com.mpaas.mriver.nebula.api.webview.APWebBackForwardList;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebMessage;
import com.mpaas.mriver.nebula.api.webview.APWebMessagePort;
import com.mpaas.mriver.nebula.api.webview.APWebSettings;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.mpaas.mriver.nebula.api.webview.APWebViewListener;
import com.mpaas.mriver.nebula.api.webview.APWebViewPerformance;
import com.mpaas.mriver.nebula.api.webview.H5ScrollChangedCallback;
import com.mpaas.mriver.nebula.api.webview.IH5EmbedViewJSCallback;
import com.mpaas.mriver.nebula.api.webview.WebViewType;

import java.util.Map;

/**
 * A decorator over the factory-created web view; callers use this type while
 * getInternalContentView exposes the wrapped instance.
 */
public class MRWebView implements APWebView, APWebViewPerformance{
    
    /**
     * Instance field, not a constant; the constructor appends the hash code so the logs of several
     * web views can be told apart.
     */
    public String TAG = "H5WebView";	
    private APWebView apWebView;
    private Page page;
    /**
     * Set only by disableCanGoBack and never reset, so once set canGoBack returns false for the
     * rest of this instance's life.
     */
    private boolean mDisableCanGoBack = false;
    /**
     * Guards onRelease so the delayed release sequence is scheduled at most once.
     */
    private boolean released = false;

    /**
     * Held here and never passed on to the wrapped view; getScale returns whatever setScale stored
     * last, starting at 1.
     */
    private float mScale = 1;

    @Override
    public void disableScroll() {
    }

    /**
     * Requires an Activity context, which is passed with the page to the factory that picks the
     * concrete web view.
     */
    public MRWebView(Activity context, Page page) {
        this.TAG += hashCode();
        this.page = page;
        apWebView = WebViewFactoryWrapper.createWebView(context, page);
        // A null result is only logged and construction carries on; getVersion and the two
        // performance methods check for null, while the other methods call apWebView directly.
        if (apWebView == null) {
            RVLogger.e(TAG, "apWebView == null return");
        }
    }

    @Override
    public void loadUrl(String url) {
        apWebView.loadUrl(url);
    }

    @Override
    public void execJavaScript4EmbedView(String script, IH5EmbedViewJSCallback resultCallback) {
        apWebView.execJavaScript4EmbedView(script, resultCallback);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        apWebView.addJavascriptInterface(object, name);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        apWebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        apWebView.flingScroll(vx, vy);
    }

    @Override
    public boolean zoomIn() {
        return apWebView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return apWebView.zoomOut();
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        apWebView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        apWebView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return apWebView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return apWebView.overlayVerticalScrollbar();
    }

    @Override
    public SslCertificate getCertificate() {
        return apWebView.getCertificate();
    }

    @Override
    public void savePassword(String host, String username, String password) {
        apWebView.savePassword(host, username, password);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        apWebView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return apWebView.getHttpAuthUsernamePassword(host, realm);
    }

    /**
     * Calls the wrapped destroy right away; the delayed release path also ends here, from the
     * finally block in releaseWebView.
     */
    @Override
    public void destroy() {
        apWebView.destroy();
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        apWebView.setNetworkAvailable(networkUp);
    }

    @Override
    public APWebBackForwardList saveState(Bundle outState) {
        return apWebView.saveState(outState);
    }

    @Override
    public APWebBackForwardList restoreState(Bundle inState) {
        return apWebView.restoreState(inState);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        apWebView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        apWebView.postUrl(url, postData);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        apWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        apWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        apWebView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void stopLoading() {
        apWebView.stopLoading();
    }

    @Override
    public void reload() {
        apWebView.reload();
    }

    @Override
    public void disableCanGoBack() {
        // One-way switch: no method here clears it, and goBack itself is still passed on
        // unchanged.
        mDisableCanGoBack = true;
    }

    @Override
    public boolean canGoBack() {
        // Checked before asking the wrapped view, so a view with history still reports false once
        // back navigation is disabled.
        if (mDisableCanGoBack) {
            return false;
        }
        return apWebView.canGoBack();
    }

    @Override
    public void goBack() {
        apWebView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return apWebView.canGoForward();
    }

    @Override
    public void goForward() {
        apWebView.goForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return apWebView.canGoBackOrForward(steps);
    }

    @Override
    public void goBackOrForward(int steps) {
        apWebView.goBackOrForward(steps);
    }

    @Override
    public boolean pageUp(boolean top) {
        return apWebView.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return apWebView.pageDown(bottom);
    }

    @Override
    public void setInitialScale(int scalePercent) {
        apWebView.setInitialScale(scalePercent);
    }

    @Override
    public void invokeZoomPicker() {
        apWebView.invokeZoomPicker();
    }

    @Override
    public String getUrl() {
        return apWebView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return apWebView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return apWebView.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return apWebView.getFavicon();
    }

    @Override
    public int getProgress() {
        return apWebView.getProgress();
    }

    @Override
    public int getContentHeight() {
        return apWebView.getContentHeight();
    }

    @Override
    public int getContentWidth() {
        return apWebView.getContentWidth();
    }

    @Override
    public APWebMessagePort[] createWebMessageChannel() {
        return apWebView.createWebMessageChannel();
    }

    @Override
    public void postWebMessage(APWebMessage message, Uri targetOrigin) {
        apWebView.postWebMessage(message, targetOrigin);
    }

    @Override
    public void onPause() {
        RVLogger.d(TAG, "H5WebView onWebViewPause");
        apWebView.onPause();
    }

    @Override
    public void onResume() {
        RVLogger.d(TAG, "H5WebView onWebViewResume");
        apWebView.onResume();
    }

    @Override
    public boolean isPaused() {
        return apWebView.isPaused();
    }

    @Override
    public void freeMemory() {
        apWebView.freeMemory();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        apWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        apWebView.clearFormData();
    }

    @Override
    public void clearHistory() {
        apWebView.clearHistory();
    }

    @Override
    public void clearSslPreferences() {
        apWebView.clearSslPreferences();
    }

    @Override
    public APWebBackForwardList copyBackForwardList() {
        return apWebView.copyBackForwardList();
    }

    @Override
    public void setDownloadListener(APDownloadListener listener) {
        apWebView.setDownloadListener(listener);
    }

    @Override
    public void setWebViewClient(APWebViewClient client) {
        apWebView.setWebViewClient(client);
    }

    @Override
    public void setWebChromeClient(APWebChromeClient client) {
        apWebView.setWebChromeClient(client);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        RVLogger.d(TAG, "removeJavascriptInterface " + name);
        // Calls the wrapped method only on API level 11 and higher; on older levels the call is
        // just logged.
        if (Build.VERSION.SDK_INT >= 11) {
            apWebView.removeJavascriptInterface(name);
        }
    }

    /**
     * Only logs; these protected hooks do not call the wrapped view.
     */
    protected void onAttachedToWindow() {
        RVLogger.d(TAG, "onAttachedToWindow");
    }

    protected void onDetachedFromWindow() {
        RVLogger.d(TAG, "onDetachedFromWindow");
    }


    /**
     * Release happens on the main thread in two delayed stages, about 1000 ms and then another
     * 1000 ms, so the blank page can load before the view is torn down.
     */
    public void onRelease() {
        if (released) {//方式页面退出重复调用
            return;
        }
        // Set before scheduling, so a second call made before the first delay ends is still
        // ignored.
        released = true;
        RVLogger.d(TAG, "releaseWebView!");
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                // The argument is the delay between loading the blank page and releasing the view,
                // separate from the 1000 ms used to schedule this call.
                loadBlankPage(1000);
            }
        }, 1000);
    }

    /**
     * Replaces the content with about:blank when the config allows it, and then schedules
     * releaseWebView after delayms.
     */
    private void loadBlankPage(final int delayms) {
        try {
            RVLogger.d(TAG, "loadBlankPage");
            RVLogger.d(TAG, "H5WebView onWebViewDestory");
            // Reads the "h5_unableLoadBlankPage" switch; an absent key gives "", which takes the
            // else branch and always loads the blank page.
            String unableLoadBlankPage = RVProxy.get(RVConfigService.class).getConfig("h5_unableLoadBlankPage", "");
            if ("yes".equalsIgnoreCase(unableLoadBlankPage)) {
                // With the switch set to "yes", only the SYSTEM_BUILD_IN type loads the blank
                // page; other types, or a null view, skip it.
                if (apWebView == null || WebViewType.SYSTEM_BUILD_IN != apWebView.getType()) {
                    RVLogger.d(TAG, "do not loadBlankPage in UCWebView");
                } else {
                    RVLogger.d(TAG, "loadBlankPage in System WebView");
                    loadUrl("about:blank");
                }
            } else {
                RVLogger.d(TAG, "loadBlankPage in UC/System WebView");
                loadUrl("about:blank");
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "loadBlankPage exception.", e);
        }
        // Scheduled outside the try, so the view is released whether or not the blank page was
        // loaded.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                releaseWebView();
            }
        }, delayms);
    }

    /**
     * Tears the view down in order: detach and hide it, unhook the listeners and clients, stop
     * loading, clear the stored data, then destroy.
     */
    private void releaseWebView() {
        try {
            RVLogger.d(TAG, "releaseWebView");
            // From here on getH5Page returns null.
            page = null;
            View view = apWebView.getView();

            // The view is removed from its parent first, so the layout holds no reference to a
            // view that is about to be destroyed.
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(view);
            }
            view.setVisibility(View.GONE);
            view.clearFocus();
            view.clearAnimation();

            // These go through this class's own delegators, so they reach the wrapped view;
            // clearing the clients stops callbacks into page code during the steps that follow.
            setDownloadListener(null);
            setWebViewClient(null);
            setWebChromeClient(null);

            // Loading is stopped before history is cleared, so an in-flight load cannot add a new
            // entry afterwards.
            stopLoading();

            clearHistory();
            clearSslPreferences();

            view.destroyDrawingCache();
            freeMemory();

        } catch (Throwable e) {
            RVLogger.e(TAG, "releaseWebView exception.", e);
        } finally {
            // In finally, so destroy still runs after any earlier step throws.
            destroy();
        }
    }

    @Override
    public APWebSettings getSettings() {
        return apWebView.getSettings();
    }

    @Override
    public APHitTestResult getHitTestResult() {
        return apWebView.getHitTestResult();
    }

    @Override
    public Picture capturePicture() {
        return apWebView.capturePicture();
    }

    @Override
    public void setAPWebViewListener(APWebViewListener listener) {
        apWebView.setAPWebViewListener(listener);
    }

    @Override
    public View getView() {
        return apWebView.getView();
    }

    @Override
    public WebViewType getType() {
        return apWebView.getType();
    }

    @Override
    public String getVersion() {
        // Returns a readable marker instead of failing when the factory produced no view.
        if (apWebView == null){
            return "(Null webview)";
        }
        return apWebView.getVersion();
    }

    @Override
    public void setScale(float scale) {
        mScale = scale;
    }

    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enable) {
        apWebView.setVerticalScrollBarEnabled(enable);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enable) {
        apWebView.setHorizontalScrollBarEnabled(enable);
    }

    @Override
    public void setOnScrollChangedCallback(H5ScrollChangedCallback scrollChangedCallback) {
        apWebView.setOnScrollChangedCallback(scrollChangedCallback);
    }

    @Override
    public int getScrollY() {
        return apWebView.getScrollY();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return apWebView.dispatchKeyEvent(event);
    }

    @Override
    public boolean getCurrentPageSnapshot(Rect source, Rect snapShot, Bitmap bmp, boolean reduceFullScreen, int extraScale) {
        return apWebView.getCurrentPageSnapshot(source, snapShot, bmp, reduceFullScreen, extraScale);
    }

    /**
     * Returns the page given to the constructor until releaseWebView clears it.
     */
    public Page getH5Page() {
        return page;
    }

    /**
     * Gives direct access to the wrapped view, bypassing this class's scale handling and
     * back-navigation switch.
     */
    public APWebView getInternalContentView() {
        return apWebView;
    }

    @Override
    public void getStartupPerformanceStatistics(ValueCallback<String> callback) {
        // Does nothing unless the wrapped view implements APWebViewPerformance, in which case the
        // callback is never invoked by this class.
        if (apWebView != null && apWebView instanceof APWebViewPerformance) {
            ((APWebViewPerformance) apWebView).getStartupPerformanceStatistics(callback);
        }
    }

    @Override
    public boolean isFirstCreateWebview() {
        // Falls back to false when the wrapped view is null or does not implement the performance
        // interface.
        if (apWebView != null && apWebView instanceof APWebViewPerformance) {
            return ((APWebViewPerformance) apWebView).isFirstCreateWebview();
        }
        return false;
    }
}
