/*
 * Base class for media views embedded in the H5 container. The container callbacks shown here only
 * write a debug entry, so subclasses override just the ones they act on. Snapshot and restore-view
 * hooks return null. Two helpers talk back to the page: notifySuccess answers a bridge call with a
 * success flag, and sendMsgToH5 pushes an event through the bridge of the page held in the
 * inherited mH5Page reference.
 */
package com.alipay.mobile.beehive.video.h5.base;

import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5BaseEmbedView;

import java.util.Map;

/**
 * 媒体view公共基类，主要管理H5容器回调方法及基本的native调用h5
 */
public abstract class BeeBaseEmbedView extends H5BaseEmbedView {

	protected static final String TAG = "H5BeePlayerView";
	/**
	 * These suffixes are appended to TAG so log lines show the direction of a call; the container
	 * callbacks below all use H5_2_NATIVE.
	 */
	protected static final String H5_2_NATIVE = "[DOWN]";
	protected static final String NATIVE_2_H5 = "[UP]";
	
	//======================== Start H5容器回调 ============================================

	@Override
	public void onEmbedViewAttachedToWebView(int width, int height, 
			String viewId, String mType, Map<String, String> params) {
		// Like the other callbacks here, this only logs. Size is written as widthxheight, so 300
		// and 200 print as 300x200.
		LogUtils.debug2(TAG + H5_2_NATIVE, "onEmbedViewAttachedToWebView"
				+ ", viewId=" + viewId + ", mType=" + mType + ", dimension="
				+ width + "x" + height + ", params=" + params);
		
	}

	@Override
	public void onEmbedViewDetachedFromWebView(int width, int height,
			String viewId, String mType, Map<String, String> params) {
		LogUtils.debug2(TAG + H5_2_NATIVE, "onEmbedViewDetachedFromWebView"
				+ ", viewId=" + viewId + ", mType=" + mType + ", dimension="
				+ width + "x" + height + ", params=" + params);
	}
	
	@Override
	public void onEmbedViewDestory(int width, int height, String viewId,
			String mType, Map<String, String> params) {
		LogUtils.debug2(TAG + H5_2_NATIVE, "onEmbedViewDestory"
				+ ", viewId=" + viewId + ", mType=" + mType + ", dimension="
				+ width + "x" + height + ", params=" + params);
	}

	@Override
	public void onEmbedViewParamChanged(int width, int height, String viewId,
			String mType, Map<String, String> params, String[] names,
			String[] values) {
		LogUtils.debug2(TAG + H5_2_NATIVE, "onEmbedViewParamChanged"
				+ ", viewId=" + viewId + ", mType=" + mType + ", dimension="
				+ width + "x" + height + ", params=" + params
				+ ", name=" + names + ", value=" + values);
	}
	
	@Override
	public void onEmbedViewVisibilityChanged(int width, int height,
			String viewId, String mType, Map<String, String> params,
			int visibility) {
		LogUtils.debug2(TAG + H5_2_NATIVE, "onEmbedViewVisibilityChanged"
				+ ", viewId=" + viewId + ", mType=" + mType + ", dimension="
				+ width + "x" + height + ", params=" + params
				+ ", reason=" + visibility);
	}
	
	@Override
	public void onWebViewResume() {
		LogUtils.debug2(TAG + H5_2_NATIVE, "onWebViewResume");
	}

	@Override
	public void onWebViewPause() {
		LogUtils.debug2(TAG + H5_2_NATIVE, "onWebViewPause");
	}
	
	@Override
	public void onWebViewDestory() {
		LogUtils.debug2(TAG + H5_2_NATIVE, "onWebViewDestroy");
	}

	@Override
	public Bitmap getSnapshot(int viewId, int density, String flag,
			String params, Map<String, String> bundle) {
		//暂未实现
		return null;
	}
	
	@Override
	public void triggerPreSnapshot() {
		//同上
	}
	
	//======================== End H5容器回调 ============================================

	
	@Override
	public View getSpecialRestoreView(int width, int height, String viewId,
			String mType, Map<String, String> params) {
		// Returning null means no special restore view is supplied unless a subclass overrides
		// this.
		LogUtils.debug2(TAG + H5_2_NATIVE, "getSpecialRestoreView"
				+ ", viewId=" + viewId + ", mType=" + mType + ", dimension="
				+ width + "x" + height + ", params=" + params);
		return null;
	}
	
	
	/**
	 * success to h5
	 * @param bridgeContext
	 */
	protected void notifySuccess(H5BridgeContext bridgeContext) {
		// A null context gives nowhere to send the reply, so the method does nothing, not even
		// log.
		if (bridgeContext != null) {
			LogUtils.debug2(TAG, "notifySuccess");
            // The reply body is the fastjson object {"success": true}.
            JSONObject result = new JSONObject();
            result.put("success", Boolean.TRUE);
            bridgeContext.sendBridgeResult(result);
		}
	}

	//======================== Native to H5 Callback==========================
	/**
	 * 向webview bridge中发送消息
	 * @param type
	 * @param data
	 * @param h5CallBack
	 */
	@SuppressWarnings("deprecation")
	protected void sendMsgToH5(String type, JSONObject data, H5CallBack h5CallBack) {
		// If the page reference is empty or the page has no bridge, the message is dropped without
		// error and h5CallBack is never handed to the bridge.
		H5Page h5Page = mH5Page.get();
		if (h5Page != null) {
        H5Bridge h5Bridge = h5Page.getBridge();
        if (h5Bridge != null) {
            h5Bridge.sendToWeb(type, data, h5CallBack);
        }}
	}
}
