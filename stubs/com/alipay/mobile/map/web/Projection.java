// Stand-in for com.alipay.mobile.map.web.Projection of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web;

import android.graphics.Point;

import com.alipay.mobile.map.web.model.CameraPosition;
import com.alipay.mobile.map.web.model.LatLng;
import com.alipay.mobile.map.web.model.LatLngBounds;
import com.alipay.mobile.map.web.model.VisibleRegion;

/** Screen pixels to points and back, for the camera and view size it was taken at (Web Mercator, north up). */
public final class Projection {
    static final double TILE_SIZE = 256;

    private final CameraPosition mCamera;
    private final int mWidth;
    private final int mHeight;

    Projection(CameraPosition camera, int width, int height) {
        mCamera = camera;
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
        return TILE_SIZE * Math.pow(2, mCamera.zoom);
    }

    public Point toScreenLocation(LatLng point) {
        double dx = (worldX(point.longitude) - worldX(mCamera.target.longitude)) * scale();
        double dy = (worldY(point.latitude) - worldY(mCamera.target.latitude)) * scale();
        return new Point((int) Math.round(mWidth / 2.0 + dx), (int) Math.round(mHeight / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(mCamera.target.longitude) + (point.x - mWidth / 2.0) / scale();
        double y = worldY(mCamera.target.latitude) + (point.y - mHeight / 2.0) / scale();
        double longitude = x * 360.0 - 180.0;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        LatLng nearLeft = fromScreenLocation(new Point(0, mHeight));
        LatLng nearRight = fromScreenLocation(new Point(mWidth, mHeight));
        LatLng farLeft = fromScreenLocation(new Point(0, 0));
        LatLng farRight = fromScreenLocation(new Point(mWidth, 0));
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }
}
