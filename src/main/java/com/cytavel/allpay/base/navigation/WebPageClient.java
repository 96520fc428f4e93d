/*
 * WebView client that reports page loads, URL navigations and errors to an optional listener. The
 * listener can claim a URL so the WebView does not load it, a load error suppresses that page's
 * loaded callback, and SSL errors cancel the load.
 */
package com.cytavel.allpay.base.navigation;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebPageClient extends WebViewClient {

    private PageListener listener;
    /**
     * Set by a load error and cleared when the next page starts, so onPageLoaded only fires for
     * error-free loads.
     */
    private boolean mHasError = false;

    public void setListener(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Reset here so an error from a previous page does not block the loaded callback for this
        // one.
        mHasError = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (!mHasError && listener != null) {
            listener.onPageLoaded(view, url);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
            listener.onUrlLoading(url);
            // Returning true stops the WebView from loading this URL; the listener is notified of
            // every URL before deciding.
            if (listener.shouldHandleUrl(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Redirects skip the listener entirely and fall through to default handling, unlike the
        // legacy overload above.
        if (!request.isRedirect() && listener != null) {
            String url = request.getUrl().toString();
            listener.onUrlLoading(url);
            if (listener.shouldHandleUrl(url)) {
                return true;
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (listener != null) {
            // The listener is notified before the flag is set; onPageFinished then sees the flag
            // and skips onPageLoaded.
            listener.onReceivedError2();
        }
        this.mHasError = true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the request; there is no path that proceeds.
        handler.cancel();
    }

    public interface PageListener {
        void onPageLoaded(WebView view, String url);
        void onUrlLoading(String url);
        boolean shouldHandleUrl(String url);
        /** 主框架加载错误 */
        void onReceivedError2();
    }
}
