/*
 * Converts between longitude/latitude and the map SDK's integer geo coordinates. It looks up the
 * SDK factory registered for a MapSDKContext and delegates to that factory's static projection.
 * Each conversion writes into the caller-supplied output object. It returns false without touching
 * that object when the owner has no factory or the factory yields no projection.
 */
package com.alibaba.ariver.commonability.map.sdk.api.mapcore;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;

public class RVMapProjection {

    /**
     * Returns null when the context has no factory, and otherwise whatever staticMapProjection
     * yields, which may itself be null; both public methods check for this.
     */
    private static IMapProjection getMapProjection(MapSDKContext owner) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        if (null != factory) {
            return factory.staticMapProjection();
        }
        return null;
    }

    public static boolean lonLat2Geo(MapSDKContext owner, double longitude, double latitude, Point geoPoint) {
        IMapProjection mapProjection = getMapProjection(owner);
        if (null != mapProjection) {
            return mapProjection.lonLat2Geo(longitude, latitude, geoPoint);
        }
        return false;
    }

    public static boolean geo2LonLat(MapSDKContext owner, int x, int y, RVDPoint lonLatPoint) {
        IMapProjection mapProjection = getMapProjection(owner);
        if (null != mapProjection) {
            return mapProjection.geo2LonLat(x, y, lonLatPoint);
        }
        return false;
    }
}
