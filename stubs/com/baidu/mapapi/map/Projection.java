// Stand-in for com.baidu.mapapi.map.Projection of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/** Screen pixels to points and back, for the status and view size it was taken at (Mercator, north up). */
public final class Projection {
    static final double TILE_SIZE = 256;

    private final MapStatus mStatus;
    private final int mWidth;
    private final int mHeight;

    Projection(MapStatus status, int width, int height) {
        mStatus = status;
        mWidth = width;
        mHeight = height;
    }

    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05, Math.min(85.05, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private double scale() {
        return TILE_SIZE * Math.pow(2, mStatus.zoom);
    }

    public Point toScreenLocation(LatLng point) {
        double dx = (worldX(point.longitude) - worldX(mStatus.target.longitude)) * scale();
        double dy = (worldY(point.latitude) - worldY(mStatus.target.latitude)) * scale();
        return new Point((int) Math.round(mWidth / 2.0 + dx), (int) Math.round(mHeight / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(mStatus.target.longitude) + (point.x - mWidth / 2.0) / scale();
        double y = worldY(mStatus.target.latitude) + (point.y - mHeight / 2.0) / scale();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360.0 - 180.0);
    }
}
