// Stand-in for com.alibaba.ariver.commonability.map.app.core.RenderOptimizer of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.core;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** The values last applied to the map, by their page attribute name (a value equal to it need not be applied again). */
public class RenderOptimizer extends JSONObject {
    public Map<String, Object> getData() {
        return getInnerMap();
    }
}
