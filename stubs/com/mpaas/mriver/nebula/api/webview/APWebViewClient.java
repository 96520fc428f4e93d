// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebViewClient of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Told of a web view's loading (the container's form of Android's WebViewClient). */
public interface APWebViewClient {
    String getPageUrl();

    Map getRequestMap();

    String getJSBridge();

    void onReceivedResponseHeader(String url, Map<String, List<String>> headerFields);

    void onResourceResponse(APWebView webView, HashMap<String, String> resHeaders);

    boolean shouldInterceptResponse(APWebView webView, HashMap<String, String> headers);

    void onPageStarted(APWebView webView, String url, Bitmap favicon);

    void onPageFinished(APWebView webView, String url, long finishTime);

    void onReceivedError(APWebView webView, int errorCode, String description, String failingUrl);

    void onReceivedHttpError(APWebView webView, int errorCode, String description);

    void onWebViewEvent(APWebView webView, int type, Object data);

    boolean shouldOverrideKeyEvent(APWebView webView, KeyEvent event);

    void onUnhandledKeyEvent(APWebView webView, KeyEvent event);

    void onTooManyRedirects(APWebView webView, Message cancelMsg, Message continueMsg);

    void onFormResubmission(APWebView webView, Message dontResend, Message resend);

    void onResourceFinishLoad(APWebView webView, String url, long finishTime);

    void onScaleChanged(APWebView webView, float oldScale, float newScale);

    void onReceivedHttpAuthRequest(APWebView webView, APHttpAuthHandler handler, String host, String realm);

    void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error);

    void onLoadResource(APWebView webView, String url);

    void onFirstVisuallyRender(APWebView webView);

    void doUpdateVisitedHistory(APWebView webView, String url, boolean isReload);

    boolean onRenderProcessGone(APWebView webView, boolean killByMemory);

    void onReceivedLoginRequest(APWebView webView, String realm, String account, String args);

    WebResourceResponse shouldInterceptRequest(APWebView webView, APWebResourceRequest request);

    WebResourceResponse shouldInterceptRequest(APWebView webView, String url);

    boolean shouldOverrideUrlLoading(APWebView webView, String url);

    boolean shouldOverrideUrlLoadingForUC(APWebView webView, String url, int loadType);
}
