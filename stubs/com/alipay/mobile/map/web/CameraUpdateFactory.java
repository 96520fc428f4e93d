// Stand-in for com.alipay.mobile.map.web.CameraUpdateFactory of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web;

import com.alipay.mobile.map.web.model.CameraPosition;
import com.alipay.mobile.map.web.model.LatLng;
import com.alipay.mobile.map.web.model.LatLngBounds;

/** Makes camera moves. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate((from, w, h) -> position);
    }

    public static CameraUpdate newLatLng(final LatLng target) {
        return new CameraUpdate((from, w, h) -> new CameraPosition(target, from.zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng target, final float zoom) {
        return new CameraUpdate((from, w, h) -> new CameraPosition(target, zoom, from.tilt, from.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((from, w, h) -> new CameraPosition(from.target, zoom, from.tilt, from.bearing));
    }

    /** Centres the box and takes the largest zoom at which it fits the view less the padding. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((from, w, h) -> {
            double worldWidth = Projection.worldX(bounds.northeast.longitude) - Projection.worldX(bounds.southwest.longitude);
            double worldHeight = Projection.worldY(bounds.southwest.latitude) - Projection.worldY(bounds.northeast.latitude);
            double width = Math.max(1, w - 2 * padding);
            double height = Math.max(1, h - 2 * padding);
            double scale = Math.min(worldWidth > 0 ? width / worldWidth : Double.MAX_VALUE,
                    worldHeight > 0 ? height / worldHeight : Double.MAX_VALUE);
            float zoom = scale == Double.MAX_VALUE ? from.zoom
                    : (float) Math.max(WebMap.MIN_ZOOM, Math.min(WebMap.MAX_ZOOM, Math.log(scale / Projection.TILE_SIZE) / Math.log(2)));
            return new CameraPosition(bounds.getCenter(), zoom, from.tilt, from.bearing);
        });
    }
}
