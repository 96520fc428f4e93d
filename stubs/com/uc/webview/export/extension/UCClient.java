// Stand-in for com.uc.webview.export.extension.UCClient of the UC web kernel, which no registry serves.
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

import java.util.HashMap;

/** Told of the kernel's own events (embedded views, responses, first paint); each default does what the kernel does unasked. */
public class UCClient {
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        return null;
    }

    public void onReceivedDispatchResponse(HashMap<String, String> headers) {
    }

    public void onWebViewEvent(WebView webView, int type, Object data) {
    }

    public void onFirstVisuallyNonEmptyDraw() {
    }

    public void onResourceDidFinishLoading(String url, long length) {
    }

    public boolean onWillInterceptResponse(HashMap<String, String> headers) {
        return false;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url, int loadType) {
        return false;
    }

    public void onSaveFormDataPrompt(int promptType, ValueCallback<Boolean> callback) {
        callback.onReceiveValue(false);
    }
}
