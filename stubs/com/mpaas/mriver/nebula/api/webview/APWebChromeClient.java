// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebChromeClient of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;

/** Told of a web view's page UI (the container's form of Android's WebChromeClient). */
public interface APWebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }

    void onProgressChanged(APWebView view, int newProgress);

    void onReceivedTitle(APWebView view, String title);

    boolean onCreateWindow(APWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    void onCloseWindow(APWebView window);

    boolean onJsAlert(APWebView view, String url, String message, APJsResult result);

    boolean onJsConfirm(APWebView view, String url, String message, APJsResult result);

    boolean onJsPrompt(APWebView view, String url, String message, String defaultValue, APJsPromptResult result);

    boolean onJsBeforeUnload(APWebView view, String url, String message, APJsResult result);

    void onReceivedIcon(APWebView view, Bitmap icon);

    void onReceivedTouchIconUrl(APWebView view, String url, boolean precomposed);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    void onRequestFocus(APWebView view);

    void onHideCustomView();

    void onShowCustomView(View view, CustomViewCallback callback);

    View getVideoLoadingProgressView();

    Bitmap getDefaultVideoPoster();

    void openFileChooser(ValueCallback uploadFile, boolean capture);

    void openFileChooser(ValueCallback uploadFile, boolean capture, APFileChooserParams params);

    void onGeolocationPermissionsHidePrompt();

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void getVisitedHistory(ValueCallback<String[]> callback);
}
