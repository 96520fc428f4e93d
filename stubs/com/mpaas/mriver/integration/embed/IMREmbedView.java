// Stand-in for com.mpaas.mriver.integration.embed.IMREmbedView of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.embed;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** A native view a page embeds (a same-layer view); the host supplies it by type. */
public interface IMREmbedView {
    void onCreate(Context context, Page page, IEmbedView embedView);

    void initElementId(String elementId);

    View getView(int width, int height, String viewId, String type, Map<String, String> extraInfo);

    void onReceivedMessage(String actionName, JSONObject data, BridgeCallback bridgeCallback);

    void onAttachedToWebView();

    void onReceivedRender(JSONObject data, BridgeCallback bridgeCallback);

    void onDetachedToWebView();

    void onEmbedViewVisibilityChanged(int reason);

    void onDestroy();

    void onWebViewPause();

    void onWebViewResume();

    void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}
