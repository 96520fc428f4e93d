/*
 * Turns WebView navigation callbacks into PageEventListener events and tracks two pieces of state:
 * whether the current load hit an error and which url last finished. onPageStarted resets that
 * state, and onPageFinished uses it to report each page once and to signal success only when no
 * error was seen. The url-override hooks let the listener observe a url and decide whether the
 * WebView should skip loading it. Every SSL error cancels the load.
 */
package com.cytavel.bundlelibrary.web.client;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientImpl extends WebViewClient {

    private static final String TAG = "MyWebViewClient";

    public interface PageEventListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageLoading(WebView view, String url);

        void onLoadingSuccess(WebView view, String url);

        void onReceivedError(WebView view, int errorCode,
                             String description, String failingUrl);

        void onReceivedError(WebView view, WebResourceRequest request,
                             WebResourceError error);
        void onLoadingUrl(String url);

        boolean isSchemeUrl(String url);
    }

    private PageEventListener pageListener;
    private boolean loadFailed = false;
    private String lastUrl;

    public void setPageListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // After a failed load the remembered url is cleared, so retrying the same url still
        // reaches the listener instead of being skipped as a repeat.
        if (loadFailed) {
            lastUrl = null;
        }
        loadFailed = false;
        if (pageListener != null) {
            pageListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // ignore a repeated finish for the same url
        if (lastUrl != null && lastUrl.equalsIgnoreCase(url)) {
            return;
        }
        if (pageListener != null) {
            pageListener.onPageLoading(view, url);
        }
        // Recorded before the success check, so a failed page still blocks a second finish for the
        // same url: A fails, finishes once with no success, and only a new onPageStarted lets A
        // report again.
        lastUrl = url;
        if (!loadFailed && pageListener != null) {
            pageListener.onLoadingSuccess(view, url);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (pageListener != null) {
            pageListener.onLoadingUrl(url);
            // Returning true from isSchemeUrl stops the WebView from loading the url itself; the
            // listener sees the url before that choice.
            return pageListener.isSchemeUrl(url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Redirects bypass the listener and take the default handling, so onLoadingUrl is not told
        // about them.
        if (request.isRedirect()) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        if (pageListener != null) {
            String url = request.getUrl().toString();
            pageListener.onLoadingUrl(url);
            return pageListener.isSchemeUrl(url);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (pageListener != null) {
            pageListener.onReceivedError(view, errorCode, description, failingUrl);
        }
        // Only this older error callback marks the load failed; the request-based variant below
        // forwards the error without affecting onLoadingSuccess.
        loadFailed = true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
                                WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (pageListener != null) {
            pageListener.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        sslErrorHandler.cancel();
    }
}
