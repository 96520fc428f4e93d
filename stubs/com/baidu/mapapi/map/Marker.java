// Stand-in for com.baidu.mapapi.map.Marker of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** A marker on a map. */
public final class Marker extends Overlay {
    private LatLng mPosition;
    private String mTitle;
    private BitmapDescriptor mIcon;
    private boolean mFlat;
    private float mRotate;
    private Animation mAnimation;
    private boolean mAnimating;

    Marker(MarkerOptions options) {
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mIcon = options.mIcon;
        mFlat = options.mFlat;
        mRotate = options.mRotate;
    }

    public LatLng getPosition() { return mPosition; }
    public void setPosition(LatLng position) { mPosition = position; }
    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }
    public BitmapDescriptor getIcon() { return mIcon; }
    public void setIcon(BitmapDescriptor icon) { mIcon = icon; }

    public ArrayList<BitmapDescriptor> getIcons() {
        ArrayList<BitmapDescriptor> icons = new ArrayList<>();
        if (mIcon != null) {
            icons.add(mIcon);
        }
        return icons;
    }

    public boolean isFlat() { return mFlat; }
    public void setFlat(boolean flat) { mFlat = flat; }
    public float getRotate() { return mRotate; }
    public void setRotate(float rotate) { mRotate = rotate; }
    public void setAnimation(Animation animation) { mAnimation = animation; }

    /** Runs the set animation; there are no frames to draw here, so it ends at once. */
    public void startAnimation() {
        if (mAnimation == null || mAnimating) {
            return;
        }
        mAnimating = true;
        Animation.AnimationListener listener = mAnimation.getAnimationListener();
        if (listener != null) {
            listener.onAnimationStart();
            listener.onAnimationEnd();
        }
        mAnimating = false;
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        if (mMap != null) {
            mMap.showInfoWindow(infoWindow);
        }
    }

    public void hideInfoWindow() {
        if (mMap != null) {
            mMap.hideInfoWindow();
        }
    }
}
