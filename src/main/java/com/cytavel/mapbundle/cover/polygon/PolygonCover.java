package com.cytavel.mapbundle.cover.polygon;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.cytavel.mapbundle.cover.Cover;
import com.cytavel.mapbundle.cover.data.PositionData;

/**
 * Base polygon cover: like MarkerCover, the native polygon is added on the first draw from
 * the options a subclass builds out of the positions, and dropped again by remove().
 */
public abstract class PolygonCover implements Cover {

    protected AMap map;

    protected Polygon polygon;

    protected String type = "Polygon";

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
        if (polygon == null) {
            if (map == null) {
                throw new RuntimeException("call setMap before draw");
            }
            polygon = map.addPolygon(createPolygonOptions());
        }
    }

    protected abstract PolygonOptions createPolygonOptions();

    @Override
    public boolean remove() {
        if (polygon != null) {
            polygon.remove();
            polygon = null;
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
