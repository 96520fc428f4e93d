// Stand-in for com.alibaba.ariver.commonability.map.sdk.api.mapcore.IMapProjection of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.sdk.api.mapcore;

import android.graphics.Point;

import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKNode;

public interface IMapProjection<T> extends IMapSDKNode<T> {
    boolean lonLat2Geo(double longitude, double latitude, Point geoPoint);

    boolean geo2LonLat(int x, int y, RVDPoint lonLatPoint);
}
