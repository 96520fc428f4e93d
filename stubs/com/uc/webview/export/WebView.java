// Stand-in for com.uc.webview.export.WebView of the UC web kernel, which no registry serves.
package com.uc.webview.export;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.webview.export.extension.RenderProcessGoneDetail;
import com.uc.webview.export.extension.UCExtension;

import java.util.Map;

/**
 * The UC web view: a frame holding the kernel's core view. In this build the core view is Android's
 * web view; each call goes to it and its events reach the UC clients.
 */
public class WebView extends FrameLayout {
    /** The kernel's own core (as opposed to 2, the system web view it falls back to). */
    public static final int CORE_TYPE_U4 = 3;

    private final CoreView mCoreView;
    private final UCExtension mExtension;
    private final WebSettings mSettings;
    private WebViewClient mClient = new WebViewClient();
    private WebChromeClient mChromeClient;
    private boolean mDestroyed;

    @SuppressLint("SetJavaScriptEnabled")
    public WebView(Context context) {
        super(context);
        mCoreView = new CoreView(context);
        mCoreView.getSettings().setJavaScriptEnabled(true);
        mCoreView.getSettings().setDomStorageEnabled(true);
        mCoreView.setWebViewClient(new CoreClient());
        mCoreView.setWebChromeClient(new CoreChromeClient());
        addView(mCoreView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mExtension = new UCExtension(this);
        mSettings = new WebSettings(mCoreView.getSettings());
    }

    public static int getCoreType() {
        return CORE_TYPE_U4;
    }

    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        android.webkit.WebView.setWebContentsDebuggingEnabled(enabled);
    }

    public UCExtension getUCExtension() {
        return mExtension;
    }

    public WebSettings getSettings() {
        return mSettings;
    }

    public View getCoreView() {
        return mCoreView;
    }

    public boolean isDestroied() {
        return mDestroyed;
    }

    /** The core's over-scroll, which subclasses may take over. */
    public boolean coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                    int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return mCoreView.superOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    /** The core's scroll change, which subclasses may watch. */
    public void coreOnScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }

    public static class HitTestResult {
        private final int mType;
        private final String mExtra;

        HitTestResult(int type, String extra) {
            mType = type;
            mExtra = extra;
        }

        public int getType() {
            return mType;
        }

        public String getExtra() {
            return mExtra;
        }
    }

    final class CoreView extends android.webkit.WebView {
        CoreView(Context context) {
            super(context);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return coreOverScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        boolean superOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                  int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            coreOnScrollChanged(l, t, oldl, oldt);
            super.onScrollChanged(l, t, oldl, oldt);
        }
    }

    /** The core's loading events, handed to the UC client. */
    private final class CoreClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return mClient.shouldOverrideUrlLoading(WebView.this, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            mClient.onPageStarted(WebView.this, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            mClient.onPageFinished(WebView.this, url);
        }

        @Override
        public void onPageCommitVisible(android.webkit.WebView view, String url) {
            if (mExtension.getClient() != null) {
                mExtension.getClient().onFirstVisuallyNonEmptyDraw();
            }
        }

        @Override
        public void onLoadResource(android.webkit.WebView view, String url) {
            mClient.onLoadResource(WebView.this, url);
        }

        @Override
        public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view,
                                                                         final android.webkit.WebResourceRequest request) {
            WebResourceResponse response = mClient.shouldInterceptRequest(WebView.this, new WebResourceRequest() {
                @Override
                public Uri getUrl() {
                    return request.getUrl();
                }

                @Override
                public boolean isForMainFrame() {
                    return request.isForMainFrame();
                }

                @Override
                public boolean hasGesture() {
                    return request.hasGesture();
                }

                @Override
                public String getMethod() {
                    return request.getMethod();
                }

                @Override
                public Map<String, String> getRequestHeaders() {
                    return request.getRequestHeaders();
                }
            });
            if (response == null) {
                response = com.uc.webview.export.extension.UCCore.getPrecacheResource(request.getUrl().toString());
            }
            return response == null ? null : response.toPlatform();
        }

        @Override
        public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
            mClient.onReceivedError(WebView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onFormResubmission(android.webkit.WebView view, Message dontResend, Message resend) {
            mClient.onFormResubmission(WebView.this, dontResend, resend);
        }

        @Override
        public void doUpdateVisitedHistory(android.webkit.WebView view, String url, boolean isReload) {
            mClient.doUpdateVisitedHistory(WebView.this, url, isReload);
        }

        @Override
        public void onReceivedSslError(android.webkit.WebView view, android.webkit.SslErrorHandler handler, SslError error) {
            mClient.onReceivedSslError(WebView.this, new SslErrorHandler(handler), error);
        }

        @Override
        public void onReceivedHttpAuthRequest(android.webkit.WebView view, android.webkit.HttpAuthHandler handler,
                                              String host, String realm) {
            mClient.onReceivedHttpAuthRequest(WebView.this, new HttpAuthHandler(handler), host, realm);
        }

        @Override
        public boolean shouldOverrideKeyEvent(android.webkit.WebView view, KeyEvent event) {
            return mClient.shouldOverrideKeyEvent(WebView.this, event);
        }

        @Override
        public void onUnhandledKeyEvent(android.webkit.WebView view, KeyEvent event) {
            mClient.onUnhandledKeyEvent(WebView.this, event);
        }

        @Override
        public void onScaleChanged(android.webkit.WebView view, float oldScale, float newScale) {
            mClient.onScaleChanged(WebView.this, oldScale, newScale);
        }

        @Override
        public boolean onRenderProcessGone(android.webkit.WebView view, android.webkit.RenderProcessGoneDetail detail) {
            return mClient.onRenderProcessGone(WebView.this, new RenderProcessGoneDetail(detail.didCrash()));
        }
    }

    /** The core's page UI events, handed to the UC chrome client. */
    private final class CoreChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(android.webkit.WebView view, int newProgress) {
            if (mChromeClient != null) {
                mChromeClient.onProgressChanged(WebView.this, newProgress);
            }
        }

        @Override
        public void onReceivedTitle(android.webkit.WebView view, String title) {
            if (mChromeClient != null) {
                mChromeClient.onReceivedTitle(WebView.this, title);
            }
        }

        @Override
        public void onReceivedIcon(android.webkit.WebView view, Bitmap icon) {
            if (mChromeClient != null) {
                mChromeClient.onReceivedIcon(WebView.this, icon);
            }
        }

        @Override
        public boolean onCreateWindow(android.webkit.WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            return mChromeClient != null && mChromeClient.onCreateWindow(WebView.this, isDialog, isUserGesture, resultMsg);
        }

        @Override
        public void onCloseWindow(android.webkit.WebView window) {
            if (mChromeClient != null) {
                mChromeClient.onCloseWindow(WebView.this);
            }
        }

        @Override
        public boolean onJsAlert(android.webkit.WebView view, String url, String message, JsResult result) {
            return mChromeClient != null && mChromeClient.onJsAlert(WebView.this, url, message, result);
        }

        @Override
        public boolean onJsConfirm(android.webkit.WebView view, String url, String message, JsResult result) {
            return mChromeClient != null && mChromeClient.onJsConfirm(WebView.this, url, message, result);
        }

        @Override
        public boolean onJsPrompt(android.webkit.WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mChromeClient != null && mChromeClient.onJsPrompt(WebView.this, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsBeforeUnload(android.webkit.WebView view, String url, String message, JsResult result) {
            return mChromeClient != null && mChromeClient.onJsBeforeUnload(WebView.this, url, message, result);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return mChromeClient != null && mChromeClient.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (mChromeClient != null) {
                mChromeClient.onShowCustomView(view, callback);
            }
        }

        @Override
        public void onHideCustomView() {
            if (mChromeClient != null) {
                mChromeClient.onHideCustomView();
            }
        }

        @Override
        public boolean onShowFileChooser(android.webkit.WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams params) {
            return mChromeClient != null && mChromeClient.onShowFileChooser(WebView.this, filePathCallback, params);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (mChromeClient != null) {
                mChromeClient.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            if (mChromeClient != null) {
                mChromeClient.onGeolocationPermissionsHidePrompt();
            }
        }
    }

    public void setWebViewClient(WebViewClient client) {
        mClient = client == null ? new WebViewClient() : client;
    }

    public void setWebChromeClient(WebChromeClient client) {
        mChromeClient = client;
    }

    public void setDownloadListener(DownloadListener listener) {
        mCoreView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        mCoreView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        mCoreView.removeJavascriptInterface(name);
    }

    public WebMessagePort[] createWebMessageChannel() {
        android.webkit.WebMessagePort[] ports = mCoreView.createWebMessageChannel();
        WebMessagePort[] result = new WebMessagePort[ports.length];
        for (int i = 0; i < ports.length; i++) {
            result[i] = new WebMessagePort(ports[i]);
        }
        return result;
    }

    public void postWebMessage(WebMessage message, Uri targetOrigin) {
        mCoreView.postWebMessage(message.toPlatform(), targetOrigin);
    }

    public void flingScroll(int vx, int vy) {
        mCoreView.flingScroll(vx, vy);
    }

    public boolean zoomIn() {
        return mCoreView.zoomIn();
    }

    public boolean zoomOut() {
        return mCoreView.zoomOut();
    }

    public void setVerticalScrollbarOverlay(boolean overlay) {
        mCoreView.setVerticalScrollbarOverlay(overlay);
    }

    public SslCertificate getCertificate() {
        return mCoreView.getCertificate();
    }

    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        mCoreView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return mCoreView.getHttpAuthUsernamePassword(host, realm);
    }

    public void destroy() {
        mDestroyed = true;
        mCoreView.destroy();
    }

    public void setNetworkAvailable(boolean networkUp) {
        mCoreView.setNetworkAvailable(networkUp);
    }

    public WebBackForwardList saveState(Bundle outState) {
        return WebBackForwardList.of(mCoreView.saveState(outState));
    }

    public WebBackForwardList restoreState(Bundle inState) {
        return WebBackForwardList.of(mCoreView.restoreState(inState));
    }

    public WebBackForwardList copyBackForwardList() {
        return WebBackForwardList.of(mCoreView.copyBackForwardList());
    }

    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mCoreView.loadUrl(url, additionalHttpHeaders);
    }

    public void loadUrl(String url) {
        mCoreView.loadUrl(url);
    }

    public void postUrl(String url, byte[] postData) {
        mCoreView.postUrl(url, postData);
    }

    public void loadData(String data, String mimeType, String encoding) {
        mCoreView.loadData(data, mimeType, encoding);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mCoreView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mCoreView.evaluateJavascript(script, resultCallback);
    }

    public void stopLoading() {
        mCoreView.stopLoading();
    }

    public void reload() {
        mCoreView.reload();
    }

    public boolean canGoBack() {
        return mCoreView.canGoBack();
    }

    public void goBack() {
        mCoreView.goBack();
    }

    public boolean canGoForward() {
        return mCoreView.canGoForward();
    }

    public void goForward() {
        mCoreView.goForward();
    }

    public boolean canGoBackOrForward(int steps) {
        return mCoreView.canGoBackOrForward(steps);
    }

    public void goBackOrForward(int steps) {
        mCoreView.goBackOrForward(steps);
    }

    public boolean pageUp(boolean top) {
        return mCoreView.pageUp(top);
    }

    public boolean pageDown(boolean bottom) {
        return mCoreView.pageDown(bottom);
    }

    public void setInitialScale(int scalePercent) {
        mCoreView.setInitialScale(scalePercent);
    }

    public void invokeZoomPicker() {
        mCoreView.invokeZoomPicker();
    }

    public String getUrl() {
        return mCoreView.getUrl();
    }

    public String getOriginalUrl() {
        return mCoreView.getOriginalUrl();
    }

    public String getTitle() {
        return mCoreView.getTitle();
    }

    public Bitmap getFavicon() {
        return mCoreView.getFavicon();
    }

    public int getProgress() {
        return mCoreView.getProgress();
    }

    public int getContentHeight() {
        return mCoreView.getContentHeight();
    }

    public void onPause() {
        mCoreView.onPause();
    }

    public void onResume() {
        mCoreView.onResume();
    }

    public void clearCache(boolean includeDiskFiles) {
        mCoreView.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        mCoreView.clearFormData();
    }

    public void clearHistory() {
        mCoreView.clearHistory();
    }

    public void clearSslPreferences() {
        mCoreView.clearSslPreferences();
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult result = mCoreView.getHitTestResult();
        return result == null ? null : new HitTestResult(result.getType(), result.getExtra());
    }

    public Picture capturePicture() {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(Math.max(1, getWidth()), Math.max(1, getHeight()));
        draw(canvas);
        picture.endRecording();
        return picture;
    }
}
