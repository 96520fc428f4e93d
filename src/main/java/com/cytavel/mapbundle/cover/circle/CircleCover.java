package com.cytavel.mapbundle.cover.circle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.cytavel.mapbundle.cover.Cover;
import com.cytavel.mapbundle.cover.data.PositionData;

/**
 * Base circle cover: like MarkerCover, the native circle is added on the first draw from
 * the options a subclass builds out of the positions, and dropped again by remove().
 */
public abstract class CircleCover implements Cover {

    protected AMap map;

    protected Circle circle;

    protected String type = "Circle";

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
        if (circle == null) {
            if (map == null) {
                throw new RuntimeException("call setMap before draw");
            }
            circle = map.addCircle(createCircleOptions());
        }
    }

    protected abstract CircleOptions createCircleOptions();

    @Override
    public boolean remove() {
        if (circle != null) {
            circle.remove();
            circle = null;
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
