// Stand-in for com.mpaas.mriver.uc.webview.UCWebChromeClientWrapper of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.uc.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;

import com.mpaas.mriver.nebula.api.webview.APJsPromptResult;
import com.mpaas.mriver.nebula.api.webview.APWebChromeClient;
import com.mpaas.mriver.nebula.api.webview.AndroidFileChooseParams;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

/** Hands a UC web view's page UI events to the container's chrome client, with the container's web view. */
public class UCWebChromeClientWrapper extends WebChromeClient {
    private final UCWebView mAPView;
    private final APWebChromeClient mClient;

    public UCWebChromeClientWrapper(UCWebView webView, APWebChromeClient client) {
        mAPView = webView;
        mClient = client;
    }

    private static APJsPromptResult result(final JsResult result, final JsPromptResult prompt) {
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
    public void onProgressChanged(WebView view, int newProgress) {
        mClient.onProgressChanged(mAPView, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        mClient.onReceivedTitle(mAPView, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        mClient.onReceivedIcon(mAPView, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        mClient.onReceivedTouchIconUrl(mAPView, url, precomposed);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return mClient.onCreateWindow(mAPView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onCloseWindow(WebView window) {
        mClient.onCloseWindow(mAPView);
    }

    @Override
    public void onRequestFocus(WebView view) {
        mClient.onRequestFocus(mAPView);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return mClient.onJsAlert(mAPView, url, message, result(result, null));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return mClient.onJsConfirm(mAPView, url, message, result(result, null));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return mClient.onJsPrompt(mAPView, url, message, defaultValue, result(result, result));
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return mClient.onJsBeforeUnload(mAPView, url, message, result(result, null));
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return mClient.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
        mClient.onShowCustomView(view, callback::onCustomViewHidden);
    }

    @Override
    public void onHideCustomView() {
        mClient.onHideCustomView();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return mClient.getVideoLoadingProgressView();
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return mClient.getDefaultVideoPoster();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     android.webkit.WebChromeClient.FileChooserParams params) {
        mClient.openFileChooser(filePathCallback, params.isCaptureEnabled(), new AndroidFileChooseParams(params));
        return true;
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        mClient.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        mClient.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        mClient.getVisitedHistory(callback);
    }
}
