package com.cytavel.mapbundle.cover.polyline;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.cytavel.mapbundle.cover.Cover;
import com.cytavel.mapbundle.cover.data.PositionData;

/**
 * Base polyline cover: like MarkerCover, the native polyline is added on the first draw from
 * the options a subclass builds out of the positions, and dropped again by remove().
 */
public abstract class PolylineCover implements Cover {

    protected AMap map;

    protected Polyline polyline;

    protected String type = "Polyline";

    protected PositionData[] positions;

    protected Object data;

    @Override
    public void init() {}

    @Override
    public void setMap(AMap map) {
        this.map = map;
    }

    @Override
    public void draw() {
        if (polyline == null) {
            if (map == null) {
                throw new RuntimeException("call setMap before draw");
            }
            polyline = map.addPolyline(createPolylineOptions());
        }
    }

    protected abstract PolylineOptions createPolylineOptions();

    @Override
    public boolean remove() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
            return true;
        }
        return false;
    }

    @Override
    public void setPositions(PositionData[] positions) {
        this.positions = positions;
    }

    @Override
    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }
}
