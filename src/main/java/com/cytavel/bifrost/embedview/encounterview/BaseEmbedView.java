/*
 * Abstract embed-view base that builds its view once through createView, caches it in baseView,
 * and passes it to destroyView on destroy. Subclasses supply only those two methods. Messages are
 * just logged, render requests are answered with success, and the other lifecycle callbacks are
 * empty. onCreate stores the context in mContext so createView can use it.
 */
package com.cytavel.bifrost.embedview.encounterview;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.integration.embed.IMREmbedView;

import java.util.Map;

/**
 * EncounterView integration base code
 */
public abstract class BaseEmbedView implements IMREmbedView{
    private static final String TAG = BaseEmbedView.class.getSimpleName();
    protected Context mContext;
    private Page mPage;

    /**
     * Cached result of createView. It stays null if createView returned null, so the next getView
     * tries creation again.
     */
    protected View baseView;

    @Override
    public void onCreate(Context context, Page page, IEmbedView embedView) {
        this.mContext = context;
        this.mPage = page;
    }

    @Override
    public void initElementId(String file_path) {

    }

    @Override
    public View getView(int width, int height, String viewId, String actionName, Map<String, String> extraInfo) {
        RVLogger.d(TAG, "getView, width="+ width + ", height=" +height+", viewId=" + viewId+", type=" + actionName + ", params=" + extraInfo);
        // Creation happens only while no view is cached. Later calls ignore the new width, height
        // and ids and return the cached view.
        if(baseView == null) {
            baseView = createView(width, height, viewId, actionName, extraInfo);
        }
        if(baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
            // A null return tells the caller that no view exists; the failure is logged first.
            return null;
        }
        return baseView;
    }

    /**
     * Called from getView with the same arguments while baseView is null. It may return null to
     * signal failure.
     */
    public abstract View createView(int width, int height, String viewId, String actionName, Map<String, String> extraInfo);

    @Override
    public void onReceivedMessage(String actionName, JSONObject data, BridgeCallback bridgeCallback) {
        RVLogger.d(TAG, "onReceivedMessage: " + actionName);
    }

    protected void notifySuccess(BridgeCallback jsCallback) {
        if(jsCallback != null) {
            jsCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback bridgeCallback) {
        RVLogger.d(TAG, "onReceivedRender: " + data);
        notifySuccess(bridgeCallback);
    }

    @Override
    public void onDetachedToWebView() {

    }

    @Override
    public void onEmbedViewVisibilityChanged(int reason) {

    }

    @Override
    public void onDestroy() {
        // If no view was ever created, destroyView is not called, so subclasses never receive null
        // there.
        if(baseView == null) {
            RVLogger.e(TAG, "Error: BaseView not initialized");
            return;
        }
        destroyView(baseView);
    }

    /**
     * Receives the cached view on each onDestroy. baseView itself is not cleared afterwards.
     */
    public abstract void destroyView(View baseView);

    @Override
    public void onWebViewPause() {

    }

    @Override
    public void onWebViewResume() {

    }

    @Override
    public void onRequestPermissionResult(int couldRequestCode, String[] permissions, int[] grantResults) {

    }
}
