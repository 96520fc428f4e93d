// Stand-in for com.uc.webview.export.extension.UCExtension of the UC web kernel, which no registry serves.
package com.uc.webview.export.extension;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.uc.webview.export.WebView;

/** A UC web view's extra API: its kernel client, script injection, soft keyboard and snapshots. */
public class UCExtension {
    /** Gives the script the kernel injects into pages, by injection point. */
    public interface InjectJSProvider {
        String getJS(int type);
    }

    /** Told when a page asks for or drops the soft keyboard. */
    public interface OnSoftKeyboardListener {
        boolean onShowSoftKeyboard(int inputType);

        boolean onHideSoftKeyboard();
    }

    private final WebView mWebView;
    private UCClient mClient;
    private InjectJSProvider mInjectJSProvider;
    private int mInjectJSType;
    private OnSoftKeyboardListener mSoftKeyboardListener;

    public UCExtension(WebView webView) {
        mWebView = webView;
    }

    public void setClient(UCClient client) {
        mClient = client;
    }

    public UCClient getClient() {
        return mClient;
    }

    public void setInjectJSProvider(InjectJSProvider provider, int types) {
        mInjectJSProvider = provider;
        mInjectJSType = types;
    }

    public InjectJSProvider getInjectJSProvider() {
        return mInjectJSProvider;
    }

    public void setSoftKeyboardListener(OnSoftKeyboardListener listener) {
        mSoftKeyboardListener = listener;
    }

    public OnSoftKeyboardListener getSoftKeyboardListener() {
        return mSoftKeyboardListener;
    }

    /** Draws the visible page (the source part, scaled to the destination size) into the bitmap. */
    public boolean getCurrentPageSnapshot(Rect src, Rect dest, Bitmap bitmap, boolean antiAliasing, int maxBytes) {
        if (bitmap == null || mWebView.getWidth() == 0 || mWebView.getHeight() == 0) {
            return false;
        }
        Canvas canvas = new Canvas(bitmap);
        if (src != null && dest != null && src.width() > 0 && src.height() > 0) {
            canvas.scale((float) dest.width() / src.width(), (float) dest.height() / src.height());
            canvas.translate(-src.left, -src.top);
        }
        mWebView.draw(canvas);
        return true;
    }
}
