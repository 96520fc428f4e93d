package com.cytavel.mapbundle.cover;

import com.amap.api.maps.AMap;
import com.cytavel.mapbundle.cover.data.PositionData;

/**
 * Something drawn on the map (marker, polygon, polyline, circle) that {@link CoverManager} keeps
 * under a key: set the map and positions, then draw; remove() answers whether it was taken off.
 */
public interface Cover {

    void init();

    void setMap(AMap map);

    void draw();

    boolean remove();

    void setPositions(PositionData[] positions);

    void setData(Object data);

    Object getData();

    /** The kind the cover was given, compared by CoverManager's "kind" filters. */
    void setType(String type);

    String getType();
}
