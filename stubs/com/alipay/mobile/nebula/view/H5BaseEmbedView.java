// Stand-in for the mPaaS Nebula H5 container's native embed view (com.alipay.mobile.nebula.view), which no registry serves.
package com.alipay.mobile.nebula.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Page;

import java.lang.ref.WeakReference;
import java.util.Map;

/** A native view the page embeds: created for a page, told of the web view's life and of its own. */
public abstract class H5BaseEmbedView {
    protected WeakReference<Context> mContext = new WeakReference<>(null);
    protected WeakReference<H5Page> mH5Page = new WeakReference<>(null);

    public void onCreate(Context context, H5Page h5Page) {
        mContext = new WeakReference<>(context);
        mH5Page = new WeakReference<>(h5Page);
    }

    public void onEmbedViewAttachedToWebView(int width, int height, String viewId, String mType, Map<String, String> params) {
    }

    public void onEmbedViewDetachedFromWebView(int width, int height, String viewId, String mType, Map<String, String> params) {
    }

    public void onEmbedViewDestory(int width, int height, String viewId, String mType, Map<String, String> params) {
    }

    public void onEmbedViewParamChanged(int width, int height, String viewId, String mType, Map<String, String> params, String[] names, String[] values) {
    }

    public void onEmbedViewVisibilityChanged(int width, int height, String viewId, String mType, Map<String, String> params, int visibility) {
    }

    public void onWebViewResume() {
    }

    public void onWebViewPause() {
    }

    public void onWebViewDestory() {
    }

    public Bitmap getSnapshot(int viewId, int density, String flag, String params, Map<String, String> bundle) {
        return null;
    }

    public void triggerPreSnapshot() {
    }

    public View getSpecialRestoreView(int width, int height, String viewId, String mType, Map<String, String> params) {
        return null;
    }

    /** The native view for the page's element (none by default). */
    public View getView(int width, int height, String viewId, String mType, Map<String, String> params) {
        return null;
    }

    /** The element's attributes, once the page has rendered it. */
    public void onReceivedRender(JSONObject data, H5BridgeContext bridgeContext) {
    }

    /** A message the page sends to the element. */
    public void onReceivedMessage(String actionType, JSONObject data, H5BridgeContext bridgeContext) {
    }
}
