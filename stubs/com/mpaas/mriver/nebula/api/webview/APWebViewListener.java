// Stand-in for com.mpaas.mriver.nebula.api.webview.APWebViewListener of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;

import java.util.Map;

/** Told of a web view's window, over-scroll and embedded (same-layer) views. */
public interface APWebViewListener {
    void onDetachedFromWindow();

    boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY);

    IEmbedViewManager getEmbedViewManager();

    View getEmbedView(int instanceId, int viewId, String type, String url, Map<String, String> params);

    void onEmbedViewAttachedToWebView(int instanceId, int viewId, String type, String url, Map<String, String> params);

    void onEmbedViewDetachedFromWebView(int instanceId, int viewId, String type, String url, Map<String, String> params);

    void onEmbedViewParamChanged(int instanceId, int viewId, String type, String url, Map<String, String> params, String[] keys, String[] values);

    void onEmbedViewVisibilityChanged(int instanceId, int viewId, String type, String url, Map<String, String> params, int visibility);

    void onEmbedViewDestory(int instanceId, int viewId, String type, String url, Map<String, String> params);

    Bitmap getSnapshot(int instanceId, int viewId, String type, String url, Map<String, String> params);
}
