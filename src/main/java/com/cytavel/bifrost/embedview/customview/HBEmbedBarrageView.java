/*
 * Embed-view adapter that hands one HBCustomBarrageView to the page. On a bindLivePlayer message
 * it fills that view with barrage strings and binds it as the cover of the player with the given
 * id. onCreate stores the context that getView later uses to build the view. getView must run
 * before onReceivedMessage, because the latter uses mCustomBarrageView directly. Render requests
 * are only acknowledged, and the remaining lifecycle callbacks do nothing.
 */
package com.cytavel.bifrost.embedview.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.video.h5.live.MRLivePlayerHelper;
import com.mpaas.mriver.integration.embed.IMREmbedView;

import java.util.Map;

/**
 * 自定义弹幕
 */
public class HBEmbedBarrageView implements IMREmbedView {
    private Context mContext;
    private Page mPage;

    /**
     * Created lazily on the first getView and reused afterwards, so every getView returns the same
     * instance.
     */
    private HBCustomBarrageView mCustomBarrageView;

    @Override
    public void onCreate(Context context, Page page, IEmbedView embedView) {
        this.mContext = context;
        this.mPage = page;
    }

    @Override
    public View getView(int width, int height, String viewId, String actionName, Map<String, String> extraInfo){
        Log.i("EmneCustomV","getView: " + mCustomBarrageView + " "
                 + viewId + " " + actionName + " " + extraInfo);
        if (mCustomBarrageView == null) {
            mCustomBarrageView = new HBCustomBarrageView(mContext);
        }
        // Sizes the view to the width and height of each call, even when the instance is reused.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        mCustomBarrageView.setLayoutParams(layoutParams);
        return mCustomBarrageView;
    }

    @Override
    public void onReceivedMessage(String s, JSONObject jsonObject, BridgeCallback bridgeCallback) {
        Log.i("EmneCustomV", "onReceivedMessage: " + s);
        // Only custom events whose actionType is bindLivePlayer are handled. Any other message
        // name or action type is logged and ignored, and bridgeCallback is never called.
        if("mpaasCustomEvent".equalsIgnoreCase(s)){
            if(TextUtils.equals(jsonObject.getString("actionType"), "bindLivePlayer")){
                JSONObject data = jsonObject.getJSONObject("data");
                //必须在 bindLivePlayer 前设置数据，方便cover初始化
                JSONArray barrages = data.getJSONArray("barrages");
                // If the barrages key is missing, getJSONArray yields null, which setData turns
                // into an empty cover.
                mCustomBarrageView.setData(barrages);
                String playerId = data.getString("id");
                // Binding is skipped when the id is null or empty, so the data is set but the
                // cover stays unattached.
                if(!TextUtils.isEmpty(playerId)) {
                    MRLivePlayerHelper.bind(playerId, mCustomBarrageView);
                }
            }
        }
    }

    /**
     * Sends the success response only when a callback was supplied. A null callback is skipped
     * without error.
     */
    protected void notifySuccess(BridgeCallback jsCallback) {
        if (jsCallback != null) {
            jsCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }

    @Override
    public void onReceivedRender(JSONObject jsonObject, BridgeCallback bridgeCallback) {
        // action：render
        Log.i("EmneCustomV","onReceivedRender: " + jsonObject);
        // Acknowledges every render request with success, without reading its payload.
        notifySuccess(bridgeCallback);
    }

    @Override
    public void initElementId(String s) {

    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedToWebView() {

    }

    @Override
    public void onEmbedViewVisibilityChanged(int i) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onWebViewPause() {

    }

    @Override
    public void onWebViewResume() {

    }

    @Override
    public void onRequestPermissionResult(int i, String[] strings, int[] ints) {

    }
}
