// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebView of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import java.util.Map;

/** The web view a page is rendered in (the container's view of Android's WebView API). */
public interface APWebView {
    View getView();

    WebViewType getType();

    String getVersion();

    APWebSettings getSettings();

    void setWebViewClient(APWebViewClient client);

    void setWebChromeClient(APWebChromeClient client);

    void setDownloadListener(APDownloadListener listener);

    void setAPWebViewListener(APWebViewListener listener);

    void setOnScrollChangedCallback(H5ScrollChangedCallback callback);

    void loadUrl(String url);

    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    void postUrl(String url, byte[] postData);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    void evaluateJavascript(String script, ValueCallback<String> resultCallback);

    void execJavaScript4EmbedView(String script, IH5EmbedViewJSCallback resultCallback);

    void addJavascriptInterface(Object object, String name);

    void removeJavascriptInterface(String name);

    void setWebContentsDebuggingEnabled(boolean enabled);

    void stopLoading();

    void reload();

    /** Makes canGoBack answer false from now on (the page's history is hidden from the back key). */
    void disableCanGoBack();

    boolean canGoBack();

    void goBack();

    boolean canGoForward();

    void goForward();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);

    APWebBackForwardList copyBackForwardList();

    APWebBackForwardList saveState(Bundle outState);

    APWebBackForwardList restoreState(Bundle inState);

    String getUrl();

    String getOriginalUrl();

    String getTitle();

    Bitmap getFavicon();

    int getProgress();

    int getContentHeight();

    int getContentWidth();

    int getScrollY();

    boolean pageUp(boolean top);

    boolean pageDown(boolean bottom);

    void flingScroll(int vx, int vy);

    void disableScroll();

    boolean zoomIn();

    boolean zoomOut();

    void invokeZoomPicker();

    void setInitialScale(int scalePercent);

    void setScale(float scale);

    float getScale();

    void setHorizontalScrollbarOverlay(boolean overlay);

    void setVerticalScrollbarOverlay(boolean overlay);

    boolean overlayHorizontalScrollbar();

    boolean overlayVerticalScrollbar();

    void setVerticalScrollBarEnabled(boolean enable);

    void setHorizontalScrollBarEnabled(boolean enable);

    SslCertificate getCertificate();

    void savePassword(String host, String username, String password);

    void setHttpAuthUsernamePassword(String host, String realm, String username, String password);

    String[] getHttpAuthUsernamePassword(String host, String realm);

    void setNetworkAvailable(boolean networkUp);

    APWebMessagePort[] createWebMessageChannel();

    void postWebMessage(APWebMessage message, Uri targetOrigin);

    void onPause();

    void onResume();

    boolean isPaused();

    void freeMemory();

    void clearCache(boolean includeDiskFiles);

    void clearFormData();

    void clearHistory();

    void clearSslPreferences();

    APHitTestResult getHitTestResult();

    Picture capturePicture();

    boolean dispatchKeyEvent(KeyEvent event);

    boolean getCurrentPageSnapshot(Rect source, Rect snapShot, Bitmap bmp, boolean reduceFullScreen, int extraScale);

    void destroy();
}
