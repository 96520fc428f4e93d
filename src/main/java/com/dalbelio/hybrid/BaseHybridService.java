/*
 * Base class for native services called from page JavaScript. Each service reaches the activity,
 * web view and host through its HybridServiceManager. It answers calls through the lazily created
 * JsCallbackHandler, whose helpers all build a HyCallBack and load a javascript:callBack(...) URL.
 * After onDestroy, callbacks are dropped and the manager stops forwarding activity results.
 */
package com.dalbelio.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.entity.HyCallBack;
import com.dalbelio.hybrid.host.HybridHost;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.umeng.umcrash.UMCrash;

import org.json.JSONObject;

public abstract class BaseHybridService {

    /**
     * Set by the manager's caching factory before onCreate runs; the getters below throw
     * NullPointerException while it is unset.
     */
    public HybridServiceManager serviceManager;

    private JsCallbackHandler jsCallbackHandler;

    private boolean isDestroy;

    protected Activity getActivity() {
        return serviceManager.getActivity();
    }

    protected IWebView getWebView() {
        return serviceManager.getWebView();
    }

    protected HybridHost getHost() {
        return serviceManager.getHybridHost();
    }

    public void setHybridService() {
        serviceManager.setHybridService(this);
    }

    /**
     * The manager records this service before the host launches, so the result comes back through
     * onActivityResult unless the service is destroyed by then.
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        serviceManager.startActivityFromHybridService(this, intent, requestCode);
    }

    /**
     * 主要用于{@link  HybridHost#startActivityForResult(Intent, int)}中回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onCreate(HybridHost host) {

    }

    /**
     * Nothing else sets the flag, so an override that skips super keeps callbacks and activity
     * results flowing.
     */
    public void onDestroy() {
        isDestroy = true;
    }

    public boolean isDestroy() {
        return isDestroy;
    }

    protected JsCallbackHandler getJsCallbackHandler() {
        if (jsCallbackHandler == null) {
            jsCallbackHandler = new JsCallbackHandler();
        }
        return jsCallbackHandler;
    }

    public class JsCallbackHandler {

        public void callbackOk(String data, String callbackId) {
            invokeHyCallback(HybridCode.OK.getCode(), data, HybridCode.OK.getMsg(), callbackId);
        }

        public void callbackOk(JSONObject data, String callbackId) {
            // A null object stays null data rather than becoming the text "null".
            String dataStr = data == null ? null : data.toString();
            invokeHyCallback(HybridCode.OK.getCode(), dataStr, HybridCode.OK.getMsg(), callbackId);
        }

        public void callbackFail(String callbackId) {
            invokeHyCallback(HybridCode.FAIL.getCode(), null, HybridCode.FAIL.getMsg(), callbackId);
        }

        public void callbackFail(String data, String msg, String callbackId) {
            invokeHyCallback(HybridCode.FAIL.getCode(), data, msg, callbackId);
        }

        public void callbackFail(JSONObject data, String msg, String callbackId) {
            String dataStr = data == null ? null : data.toString();
            invokeHyCallback(HybridCode.FAIL.getCode(), dataStr, msg, callbackId);
        }

        /**
         * Data that parses as JSON is embedded as structured data; when parsing yields null, the
         * raw string (possibly null) is kept. Without a callback id nothing is sent, since the
         * page could not match the reply to a call.
         */
        private void invokeHyCallback(int code, String data, String msg, String callbackId) {
            if (isDestroy) {
                return;
            }
            HyCallBack hyCallBack = new HyCallBack();
            hyCallBack.setCode(code);
            Object parsed = JsonUtils2.fromJson(data, Object.class);
            hyCallBack.setData(parsed != null ? parsed : data);
            hyCallBack.setMsg(msg);
            if (!TextUtils.isEmpty(callbackId)) {
                hyCallBack.setCallbackId(callbackId);
                getWebView().loadUrl("javascript:callBack(" + JsonUtils2.toJson(hyCallBack) + ")");
            }
        }

    }

    protected void traceException(Exception e, String message) {
        UMCrash.generateCustomLog(e, message);
    }

}
