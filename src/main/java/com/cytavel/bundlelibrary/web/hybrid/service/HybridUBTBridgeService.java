package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The H5 page's "UBTBridge": reports the page's own behaviour events through the app's tracker.
 */
@HybridService(name = "UBTBridge")
public class HybridUBTBridgeService extends BaseHybridService {

    /** Model: {"eventName", "category", "params": {...}}; fails without an event name. */
    @HybridMethod
    public void trackEvent(JsCallProto proto) {
        try {
            JSONObject model = new JSONObject(proto.getModel());
            String eventName = model.optString("eventName");
            if (TextUtils.isEmpty(eventName)) {
                getJsCallbackHandler().callbackFail(proto.getCallbackId());
                return;
            }
            CustomUbtEvent event = new CustomUbtEvent(eventName, model.optString("category"));
            JSONObject params = model.optJSONObject("params");
            if (params != null) {
                Iterator<String> keys = params.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    event.putBusinessInfo(key, params.opt(key));
                }
            }
            UbtTracker.getInstance().track(event);
            getJsCallbackHandler().callbackOk("", proto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(proto.getCallbackId());
        }
    }
}
