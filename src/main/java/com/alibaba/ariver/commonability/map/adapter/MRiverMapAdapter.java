/*
 * Adapter contract for map hosting: it creates a map container, looks up the map API store for a
 * page, and renders a JSON map description into a container, optionally with WebGL.
 */
package com.alibaba.ariver.commonability.map.adapter;

import com.alibaba.ariver.commonability.map.app.api.H5MapAPI;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.fastjson.JSONObject;

public interface MRiverMapAdapter extends Proxiable {

    public H5MapContainer createMapContainer();

    H5MapAPI getMapAPIStore(String page);

    boolean render(JSONObject jsonObj, boolean useWebGL, final H5MapContainer container);
}
