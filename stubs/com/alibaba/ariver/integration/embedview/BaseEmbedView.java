// Stand-in for com.alibaba.ariver.integration.embedview.BaseEmbedView of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration.embedview;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * A native view embedded in a page. The page that holds it binds it with {@link #onCreate} (its
 * page, app and view id); the renderer then asks for the view and passes on the page's life cycle,
 * its messages and its render data. Every life-cycle call does nothing unless a view overrides it.
 */
public abstract class BaseEmbedView implements IEmbedView {
    protected Page mOuterPage;
    protected App mOuterApp;
    protected String mViewId;
    protected String mType;
    private WeakReference<Page> mOuterPageRef = new WeakReference<>(null);

    /** Binds the view to the page that holds it. */
    public void onCreate(Page outerPage, String viewId, String type) {
        mOuterPage = outerPage;
        mOuterPageRef = new WeakReference<>(outerPage);
        mOuterApp = outerPage == null ? null : outerPage.getApp();
        mViewId = viewId;
        mType = type;
    }

    public Page getOuterPage() {
        return mOuterPageRef.get();
    }

    public App getOuterApp() {
        return mOuterApp;
    }

    public String getViewId() {
        return mViewId;
    }

    @Override
    public String getType() {
        return mType;
    }

    public abstract View getView(int width, int height, String viewId, String type, Map<String, String> params);

    public Bitmap getSnapshot() {
        return null;
    }

    public void triggerPreSnapshot() {
    }

    public void onEmbedViewVisibilityChanged(int visibility) {
    }

    public void onWebViewResume() {
    }

    public void onWebViewPause() {
    }

    public void onAttachedToWebView() {
    }

    public void onDetachedToWebView() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onReceivedMessage(String action, JSONObject params, BridgeCallback bridgeCallback) {
    }

    public void onReceivedRender(JSONObject params, BridgeCallback bridgeCallback) {
    }
}
