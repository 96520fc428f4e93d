// Stand-in for com.alibaba.ariver.commonability.map.app.api.H5MapAPI of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.api;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.fastjson.JSONObject;

/** One action of the map component's context (mapContext.xxx in the page). */
public abstract class H5MapAPI {
    public abstract void call(H5MapContainer container, JSONObject param, H5JsCallback callback);
}
