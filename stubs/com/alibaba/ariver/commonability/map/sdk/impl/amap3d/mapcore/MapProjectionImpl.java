// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap3d.mapcore.MapProjectionImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 3D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap3d.mapcore;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.mapcore.IMapProjection;
import com.alibaba.ariver.commonability.map.sdk.api.mapcore.RVDPoint;
import com.alibaba.ariver.commonability.map.sdk.impl.amap3d.AMap3DSDKNode;
import com.autonavi.amap.mapcore.DPoint;
import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.amap.mapcore.MapProjection;

/** The AMap 3D SDK's conversion between longitude/latitude and its map plane. */
public class MapProjectionImpl extends AMap3DSDKNode<MapProjection> implements IMapProjection<MapProjection> {
    public MapProjectionImpl(MapProjection projection) {
        super(projection);
    }

    @Override
    public boolean lonLat2Geo(double longitude, double latitude, Point geoPoint) {
        if (geoPoint == null) {
            return false;
        }
        IPoint point = new IPoint();
        MapProjection.lonlat2Geo(longitude, latitude, point);
        geoPoint.x = point.x;
        geoPoint.y = point.y;
        return true;
    }

    @Override
    public boolean geo2LonLat(int x, int y, RVDPoint lonLatPoint) {
        if (lonLatPoint == null) {
            return false;
        }
        DPoint point = new DPoint();
        MapProjection.geo2LonLat(x, y, point);
        lonLatPoint.x = point.x;
        lonLatPoint.y = point.y;
        return true;
    }
}
