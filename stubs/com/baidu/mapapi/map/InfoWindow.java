// Stand-in for com.baidu.mapapi.map.InfoWindow of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A view shown over a point, raised by yOffset pixels. */
public class InfoWindow {
    final View mView;
    final LatLng mPosition;
    final int mYOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        mView = view;
        mPosition = position;
        mYOffset = yOffset;
    }

    public View getView() { return mView; }
    public LatLng getPosition() { return mPosition; }
    public int getYOffset() { return mYOffset; }
}
