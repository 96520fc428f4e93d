// Stand-in for com.baidu.mapapi.map.MapStatusUpdateFactory of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Makes map status changes. */
public final class MapStatusUpdateFactory {
    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(final MapStatus status) {
        return new MapStatusUpdate((from, w, h) -> status);
    }

    public static MapStatusUpdate newLatLng(final LatLng target) {
        return new MapStatusUpdate((from, w, h) -> new MapStatus.Builder(from).target(target).build());
    }

    public static MapStatusUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new MapStatusUpdate((from, w, h) -> new MapStatus.Builder(from).target(target).zoom(zoom).build());
    }

    public static MapStatusUpdate zoomTo(final float zoom) {
        return new MapStatusUpdate((from, w, h) -> new MapStatus.Builder(from).zoom(zoom).build());
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return newLatLngBounds(bounds, 0, 0, 0, 0);
    }

    /** Centres the box and takes the largest zoom at which it fits the view less the paddings. */
    public static MapStatusUpdate newLatLngBounds(final LatLngBounds bounds, final int left, final int top, final int right, final int bottom) {
        return new MapStatusUpdate((from, w, h) -> {
            double worldWidth = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
            double worldHeight = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
            double width = Math.max(1, w - left - right);
            double height = Math.max(1, h - top - bottom);
            double scale = Math.min(worldWidth > 0 ? width / worldWidth : Double.MAX_VALUE,
                    worldHeight > 0 ? height / worldHeight : Double.MAX_VALUE);
            float zoom = scale == Double.MAX_VALUE ? from.zoom
                    : (float) Math.max(BaiduMap.MIN_ZOOM, Math.min(BaiduMap.MAX_ZOOM, Math.log(scale / Projection.TILE_SIZE) / Math.log(2)));
            return new MapStatus.Builder(from).target(bounds.getCenter()).zoom(zoom).build();
        });
    }
}
