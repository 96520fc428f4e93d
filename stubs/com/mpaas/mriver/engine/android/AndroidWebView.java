// Stand-in for com.mpaas.mriver.engine.android.AndroidWebView of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mpaas.mriver.nebula.api.webview.APDownloadListener;
import com.mpaas.mriver.nebula.api.webview.APHitTestResult;
import com.mpaas.mriver.nebula.api.webview.APHttpAuthHandler;
import com.mpaas.mriver.nebula.api.webview.APJsPromptResult;
import com.mpaas.mriver.nebula.api.webview.APSslErrorHandler;
import com.mpaas.mriver.nebula.api.webview.APWebBackForwardList;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.APWebHistoryItem;
import com.mpaas.mriver.nebula.api.webview.APWebMessage;
import com.mpaas.mriver.nebula.api.webview.APWebMessagePort;
import com.mpaas.mriver.nebula.api.webview.APWebResourceRequest;
import com.mpaas.mriver.nebula.api.webview.APWebSettings;
import com.mpaas.mriver.nebula.api.webview.APWebView;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;
import com.mpaas.mriver.nebula.api.webview.APWebViewListener;
import com.mpaas.mriver.nebula.api.webview.AndroidFileChooseParams;
import com.mpaas.mriver.nebula.api.webview.H5ScrollChangedCallback;
import com.mpaas.mriver.nebula.api.webview.IH5EmbedViewJSCallback;
import com.mpaas.mriver.nebula.api.webview.WebViewType;

import java.util.Map;

/** The container's web view over Android's WebView: each call goes to the platform view, its clients are told through the container's client types. */
public class AndroidWebView implements APWebView {
    private final PlatformView mView;
    private APWebViewListener mListener;
    private H5ScrollChangedCallback mScrollCallback;
    private boolean mPaused;
    private boolean mDisableScroll;
    private boolean mDisableCanGoBack;
    private float mScale = 1;

    @SuppressLint("SetJavaScriptEnabled")
    public AndroidWebView(Context context) {
        mView = new PlatformView(context);
        mView.getSettings().setJavaScriptEnabled(true);
        mView.getSettings().setDomStorageEnabled(true);
        mView.setWebViewClient(new WebViewClient());
    }

    /** The platform view, which reports scrolls and window detach to the container's listeners. */
    final class PlatformView extends WebView {
        PlatformView(Context context) {
            super(context);
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (mScrollCallback != null) {
                mScrollCallback.onScroll(l - oldl, t - oldt);
            }
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            if (mDisableScroll) {
                return false;
            }
            if (mListener != null) {
                mListener.overScrollBy(deltaX, deltaY, scrollX, scrollY);
            }
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                    maxOverScrollX, maxOverScrollY, isTouchEvent);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if (mListener != null) {
                mListener.onDetachedFromWindow();
            }
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public WebViewType getType() {
        return WebViewType.SYSTEM_BUILD_IN;
    }

    @Override
    public String getVersion() {
        return mView.getSettings().getUserAgentString();
    }

    @Override
    public APWebSettings getSettings() {
        final WebSettings settings = mView.getSettings();
        return new APWebSettings() {
            @Override
            public void setJavaScriptEnabled(boolean enabled) {
                settings.setJavaScriptEnabled(enabled);
            }

            @Override
            public void setUserAgentString(String ua) {
                settings.setUserAgentString(ua);
            }

            @Override
            public String getUserAgentString() {
                return settings.getUserAgentString();
            }

            @Override
            public void setTextZoom(int textZoom) {
                settings.setTextZoom(textZoom);
            }
        };
    }

    @Override
    public void setWebViewClient(final APWebViewClient client) {
        if (client == null) {
            mView.setWebViewClient(new WebViewClient());
            return;
        }
        mView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client.shouldOverrideUrlLoading(AndroidWebView.this, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return client.shouldOverrideUrlLoading(AndroidWebView.this, request.getUrl().toString());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(AndroidWebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(AndroidWebView.this, url, System.currentTimeMillis());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                client.onLoadResource(AndroidWebView.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
                return client.shouldInterceptRequest(AndroidWebView.this, new APWebResourceRequest() {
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
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(AndroidWebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (request.isForMainFrame()) {
                    client.onReceivedHttpError(AndroidWebView.this, errorResponse.getStatusCode(), errorResponse.getReasonPhrase());
                }
            }

            @Override
            public void onFormResubmission(WebView view, Message dontResend, Message resend) {
                client.onFormResubmission(AndroidWebView.this, dontResend, resend);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                client.doUpdateVisitedHistory(AndroidWebView.this, url, isReload);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                client.onReceivedSslError(AndroidWebView.this, new APSslErrorHandler() {
                    @Override
                    public void proceed() {
                        handler.proceed();
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }
                }, error);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, final HttpAuthHandler handler, String host, String realm) {
                client.onReceivedHttpAuthRequest(AndroidWebView.this, new APHttpAuthHandler() {
                    @Override
                    public void proceed(String username, String password) {
                        handler.proceed(username, password);
                    }

                    @Override
                    public void cancel() {
                        handler.cancel();
                    }

                    @Override
                    public boolean useHttpAuthUsernamePassword() {
                        return handler.useHttpAuthUsernamePassword();
                    }
                }, host, realm);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                return client.shouldOverrideKeyEvent(AndroidWebView.this, event);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                client.onUnhandledKeyEvent(AndroidWebView.this, event);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                client.onScaleChanged(AndroidWebView.this, oldScale, newScale);
            }

            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                client.onReceivedLoginRequest(AndroidWebView.this, realm, account, args);
            }

            @Override
            public boolean onRenderProcessGone(WebView view, android.webkit.RenderProcessGoneDetail detail) {
                return client.onRenderProcessGone(AndroidWebView.this, !detail.didCrash());
            }
        });
    }

    @Override
    public void setWebChromeClient(final APWebChromeClient client) {
        if (client == null) {
            mView.setWebChromeClient(null);
            return;
        }
        mView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                client.onProgressChanged(AndroidWebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                client.onReceivedTitle(AndroidWebView.this, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                client.onReceivedIcon(AndroidWebView.this, icon);
            }

            @Override
            public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
                client.onReceivedTouchIconUrl(AndroidWebView.this, url, precomposed);
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return client.onCreateWindow(AndroidWebView.this, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onCloseWindow(WebView window) {
                client.onCloseWindow(AndroidWebView.this);
            }

            @Override
            public void onRequestFocus(WebView view) {
                client.onRequestFocus(AndroidWebView.this);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return client.onJsAlert(AndroidWebView.this, url, message, promptResult(result, null));
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return client.onJsConfirm(AndroidWebView.this, url, message, promptResult(result, null));
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return client.onJsPrompt(AndroidWebView.this, url, message, defaultValue, promptResult(result, result));
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
                return client.onJsBeforeUnload(AndroidWebView.this, url, message, promptResult(result, null));
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return client.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }

            @Override
            public View getVideoLoadingProgressView() {
                return client.getVideoLoadingProgressView();
            }

            @Override
            public Bitmap getDefaultVideoPoster() {
                return client.getDefaultVideoPoster();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                client.openFileChooser(filePathCallback, params.isCaptureEnabled(), new AndroidFileChooseParams(params));
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                client.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onGeolocationPermissionsHidePrompt() {
                client.onGeolocationPermissionsHidePrompt();
            }

            @Override
            public void getVisitedHistory(ValueCallback<String[]> callback) {
                client.getVisitedHistory(callback);
            }
        });
    }

    private static APJsPromptResult promptResult(final JsResult result, final JsPromptResult prompt) {
        return new APJsPromptResult() {
            @Override
            public void confirm(String value) {
                if (prompt != null) {
                    prompt.confirm(value);
                } else {
                    result.confirm();
                }
            }

            @Override
            public void confirm() {
                result.confirm();
            }

            @Override
            public void cancel() {
                result.cancel();
            }
        };
    }

    @Override
    public void setDownloadListener(final APDownloadListener listener) {
        mView.setDownloadListener(listener == null ? null : listener::onDownloadStart);
    }

    @Override
    public void setAPWebViewListener(APWebViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setOnScrollChangedCallback(H5ScrollChangedCallback callback) {
        mScrollCallback = callback;
    }

    @Override
    public void loadUrl(String url) {
        mView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        mView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        mView.postUrl(url, postData);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        mView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        mView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        mView.evaluateJavascript(script, resultCallback);
    }

    @Override
    public void execJavaScript4EmbedView(String script, IH5EmbedViewJSCallback resultCallback) {
        mView.evaluateJavascript(script, resultCallback == null ? null : resultCallback::onReceiveValue);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void addJavascriptInterface(Object object, String name) {
        mView.addJavascriptInterface(object, name);
    }

    @Override
    public void removeJavascriptInterface(String name) {
        mView.removeJavascriptInterface(name);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public void stopLoading() {
        mView.stopLoading();
    }

    @Override
    public void reload() {
        mView.reload();
    }

    @Override
    public void disableCanGoBack() {
        mDisableCanGoBack = true;
    }

    @Override
    public boolean canGoBack() {
        return !mDisableCanGoBack && mView.canGoBack();
    }

    @Override
    public void goBack() {
        mView.goBack();
    }

    @Override
    public boolean canGoForward() {
        return mView.canGoForward();
    }

    @Override
    public void goForward() {
        mView.goForward();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return mView.canGoBackOrForward(steps);
    }

    @Override
    public void goBackOrForward(int steps) {
        mView.goBackOrForward(steps);
    }

    private static APWebBackForwardList history(final WebBackForwardList list) {
        if (list == null) {
            return null;
        }
        return new APWebBackForwardList() {
            @Override
            public APWebHistoryItem getCurrentItem() {
                return item(list.getCurrentItem());
            }

            @Override
            public int getCurrentIndex() {
                return list.getCurrentIndex();
            }

            @Override
            public APWebHistoryItem getItemAtIndex(int index) {
                return item(list.getItemAtIndex(index));
            }

            @Override
            public int getSize() {
                return list.getSize();
            }
        };
    }

    private static APWebHistoryItem item(final WebHistoryItem item) {
        if (item == null) {
            return null;
        }
        return new APWebHistoryItem() {
            @Override
            public String getUrl() {
                return item.getUrl();
            }

            @Override
            public String getOriginalUrl() {
                return item.getOriginalUrl();
            }

            @Override
            public String getTitle() {
                return item.getTitle();
            }

            @Override
            public Bitmap getFavicon() {
                return item.getFavicon();
            }
        };
    }

    @Override
    public APWebBackForwardList copyBackForwardList() {
        return history(mView.copyBackForwardList());
    }

    @Override
    public APWebBackForwardList saveState(Bundle outState) {
        return history(mView.saveState(outState));
    }

    @Override
    public APWebBackForwardList restoreState(Bundle inState) {
        return history(mView.restoreState(inState));
    }

    @Override
    public String getUrl() {
        return mView.getUrl();
    }

    @Override
    public String getOriginalUrl() {
        return mView.getOriginalUrl();
    }

    @Override
    public String getTitle() {
        return mView.getTitle();
    }

    @Override
    public Bitmap getFavicon() {
        return mView.getFavicon();
    }

    @Override
    public int getProgress() {
        return mView.getProgress();
    }

    @Override
    public int getContentHeight() {
        return mView.getContentHeight();
    }

    @Override
    public int getContentWidth() {
        return mView.getWidth();
    }

    @Override
    public int getScrollY() {
        return mView.getScrollY();
    }

    @Override
    public boolean pageUp(boolean top) {
        return mView.pageUp(top);
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return mView.pageDown(bottom);
    }

    @Override
    public void flingScroll(int vx, int vy) {
        mView.flingScroll(vx, vy);
    }

    @Override
    public void disableScroll() {
        mDisableScroll = true;
    }

    @Override
    public boolean zoomIn() {
        return mView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return mView.zoomOut();
    }

    @Override
    public void invokeZoomPicker() {
        mView.invokeZoomPicker();
    }

    @Override
    public void setInitialScale(int scalePercent) {
        mView.setInitialScale(scalePercent);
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
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        mView.setHorizontalScrollbarOverlay(overlay);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {
        mView.setVerticalScrollbarOverlay(overlay);
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return mView.overlayHorizontalScrollbar();
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return mView.overlayVerticalScrollbar();
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enable) {
        mView.setVerticalScrollBarEnabled(enable);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enable) {
        mView.setHorizontalScrollBarEnabled(enable);
    }

    @Override
    public SslCertificate getCertificate() {
        return mView.getCertificate();
    }

    @Override
    public void savePassword(String host, String username, String password) {
        // the platform keeps no passwords since API 18
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        mView.setHttpAuthUsernamePassword(host, realm, username, password);
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return mView.getHttpAuthUsernamePassword(host, realm);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        mView.setNetworkAvailable(networkUp);
    }

    @Override
    public APWebMessagePort[] createWebMessageChannel() {
        final android.webkit.WebMessagePort[] ports = mView.createWebMessageChannel();
        APWebMessagePort[] result = new APWebMessagePort[ports.length];
        for (int i = 0; i < ports.length; i++) {
            final android.webkit.WebMessagePort port = ports[i];
            result[i] = new APWebMessagePort() {
                @Override
                public void postMessage(APWebMessage message) {
                    port.postMessage(new android.webkit.WebMessage(message.getData()));
                }

                @Override
                public void close() {
                    port.close();
                }

                @Override
                public void setWebMessageCallback(final WebMessageCallback callback) {
                    final APWebMessagePort self = this;
                    port.setWebMessageCallback(new android.webkit.WebMessagePort.WebMessageCallback() {
                        @Override
                        public void onMessage(android.webkit.WebMessagePort p, android.webkit.WebMessage message) {
                            callback.onMessage(self, new APWebMessage(message.getData()));
                        }
                    });
                }
            };
        }
        return result;
    }

    @Override
    public void postWebMessage(APWebMessage message, Uri targetOrigin) {
        mView.postWebMessage(new android.webkit.WebMessage(message.getData()), targetOrigin);
    }

    @Override
    public void onPause() {
        mPaused = true;
        mView.onPause();
    }

    @Override
    public void onResume() {
        mPaused = false;
        mView.onResume();
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void freeMemory() {
        mView.freeMemory();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        mView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        mView.clearFormData();
    }

    @Override
    public void clearHistory() {
        mView.clearHistory();
    }

    @Override
    public void clearSslPreferences() {
        mView.clearSslPreferences();
    }

    @Override
    public APHitTestResult getHitTestResult() {
        final WebView.HitTestResult result = mView.getHitTestResult();
        if (result == null) {
            return null;
        }
        return new APHitTestResult() {
            @Override
            public int getType() {
                return result.getType();
            }

            @Override
            public String getExtra() {
                return result.getExtra();
            }
        };
    }

    @Override
    public Picture capturePicture() {
        Picture picture = new Picture();
        Canvas canvas = picture.beginRecording(Math.max(1, mView.getWidth()), Math.max(1, mView.getHeight()));
        mView.draw(canvas);
        picture.endRecording();
        return picture;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mView.dispatchKeyEvent(event);
    }

    @Override
    public boolean getCurrentPageSnapshot(Rect source, Rect snapShot, Bitmap bmp, boolean reduceFullScreen, int extraScale) {
        if (bmp == null) {
            return false;
        }
        Canvas canvas = new Canvas(bmp);
        if (source != null) {
            canvas.translate(-source.left, -source.top);
        }
        mView.draw(canvas);
        return true;
    }

    @Override
    public void destroy() {
        mView.destroy();
    }
}
