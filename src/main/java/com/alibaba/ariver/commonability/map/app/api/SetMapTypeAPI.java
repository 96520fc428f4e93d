/*
 * Handles a bridge request that switches the base layer of an embedded map. It reads an integer
 * mapType from the request and rejects the request in three cases: the key is missing, the
 * container has no SDK map, or a custom map style has already been rendered. Otherwise it
 * translates the code to the SDK's own constant and applies it. It then stores the type in the
 * render controller's map data and the render optimizer, runs the data-changed check and reports
 * success.
 */
package com.alibaba.ariver.commonability.map.app.api;

import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

public class SetMapTypeAPI extends H5MapAPI {
    /**
     * Bridge-level type codes; setMapType translates each one to the SDK value, which is read from
     * the map instance rather than assumed to equal these numbers.
     */
    public static final int MAP_TYPE_NORMAL = 0;
    public static final int MAP_TYPE_SATELLITE = 1;
    public static final int MAP_TYPE_NIGHT = 2;
    public static final int MAP_TYPE_NAVI = 3;
    public static final int MAP_TYPE_BUS = 4;

    @Override
    public void call(H5MapContainer container, JSONObject param, H5JsCallback callback) {
        // -1 is the sentinel for an absent key; any other value, even an unknown one such as 9,
        // passes this check and is shown as the normal map by the default branch.
        int mapType = JSONUtils.getInt(param, "mapType", -1);
        if (mapType == -1) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        RVAMap sdkMap = container.getMap();
        if (null == sdkMap) {
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }

        if (container.renderController.hasRenderedCustomMapStyle()) {
            RVLogger.d("RVEmbedMapView", "setMapType when customMapStyle rendered");
            callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
            return;
        }

        setMapType(sdkMap, mapType);
        container.renderController.getMapData().mapType = mapType;
        container.renderController.invalidateMapData();

        container.renderOptimizer.put("map-type", mapType);

        container.renderController.checkMapDataChanged();

        callback.sendSuccess();
    }

    public static void setMapType(RVAMap map, int mapType) {
        int sdkMapType;
        switch (mapType) {
            case MAP_TYPE_NORMAL:
                sdkMapType = RVAMap.MAP_TYPE_NORMAL(map);
                break;
            case MAP_TYPE_SATELLITE:
                sdkMapType = RVAMap.MAP_TYPE_SATELLITE(map);
                break;
            case MAP_TYPE_NIGHT:
                sdkMapType = RVAMap.MAP_TYPE_NIGHT(map);
                break;
            case MAP_TYPE_NAVI:
                sdkMapType = RVAMap.MAP_TYPE_NAVI(map);
                break;
            case MAP_TYPE_BUS:
                sdkMapType = RVAMap.MAP_TYPE_BUS(map);
                break;
            default:
                sdkMapType = RVAMap.MAP_TYPE_NORMAL(map);
                break;
        }
        map.setMapType(sdkMapType);
    }
}
