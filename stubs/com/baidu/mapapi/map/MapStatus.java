// Stand-in for com.baidu.mapapi.map.MapStatus of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Where the map looks: target, zoom (3 to 21), rotation and overlook (tilt, 0 to -45). */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, float rotate, float overlook, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.rotate = rotate;
        this.overlook = overlook;
        this.bound = bound;
    }

    public static final class Builder {
        private LatLng mTarget = new LatLng(39.914935, 116.403119);
        private float mZoom = 12;
        private float mRotate;
        private float mOverlook;

        public Builder() {
        }

        public Builder(MapStatus from) {
            mTarget = from.target;
            mZoom = from.zoom;
            mRotate = from.rotate;
            mOverlook = from.overlook;
        }

        public Builder target(LatLng target) { mTarget = target; return this; }
        public Builder zoom(float zoom) { mZoom = zoom; return this; }
        public Builder rotate(float rotate) { mRotate = rotate; return this; }
        public Builder overlook(float overlook) { mOverlook = overlook; return this; }

        public MapStatus build() {
            return new MapStatus(mTarget, mZoom, mRotate, mOverlook, null);
        }
    }
}
