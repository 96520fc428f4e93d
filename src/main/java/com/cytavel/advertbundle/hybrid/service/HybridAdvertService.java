/*
 * Receives tracking events sent from JavaScript and passes them to the page's host object as a
 * flat map of strings. The payload's method field chooses the event, and its extraBusinessInfo
 * object is flattened into the map. A moduleExpose event goes to the host's onSuccess, a
 * clickButton event goes to onFailure, and any other method is dropped. A malformed payload, a
 * missing extraBusinessInfo, or a host object that is not a HybridCallback all throw and are only
 * printed, so nothing is forwarded.
 */
package com.cytavel.advertbundle.hybrid.service;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.advertbundle.hybrid.callback.HybridCallback;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

@HybridService(name = "MarketingUbtEvent")
public class HybridAdvertService extends BaseHybridService {
    private static final String moduleExposeName = "moduleExpose";
    private static final String clickButtonName = "clickButton";

    @HybridMethod
    public void marketingCallAPPUbt(JsCallProto jsCallProto) {
        try {
            JSONObject json = new JSONObject(jsCallProto.getModel());
            String eventType = json.getString("method");
            JSONObject jsonExtra = json.getJSONObject("extraBusinessInfo");
            Model args = JsonUtils2.parseObject(jsonExtra.toString(), Model.class);
            HashMap<String, String> map = new HashMap<>();
            // Null values are skipped and all other values become their toString form, so
            // {"id":"x","n":null} gives {id=x}. An empty object leaves the map empty, but the
            // event is still forwarded.
            if (args != null && args.size() > 0) {
                map = new HashMap<>();
                Set<String> keys = args.keySet();
                for (String key : keys) {
                    Object value = args.get(key);
                    if (value != null) {
                        map.put(key, value.toString());
                    }
                }
            }
            if (moduleExposeName.equals(eventType)) {
                getAdvertHostObject().onSuccess(map);
            } else if (clickButtonName.equals(eventType)) {
                getAdvertHostObject().onFailure(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private HybridCallback getAdvertHostObject() {
        return (HybridCallback) getHost().getHostObject();
    }
}
