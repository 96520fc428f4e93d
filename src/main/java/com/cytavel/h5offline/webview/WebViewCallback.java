/*
 * Declares hooks for page start and finish, load progress and request interception. The page hooks
 * also receive a WebViewClient as parentClient alongside the usual WebView arguments.
 */
package com.cytavel.h5offline.webview;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface WebViewCallback {

    void onPageStarted(WebView view, String url, Bitmap favicon,WebViewClient parentClient);

    void onPageFinished(WebView view, String url,WebViewClient parentClient);

    void onProgressChanged(WebView view, int newProgress);

    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);
}
