// Stand-in for com.alipay.mobile.map.web.model.Marker of the wallet's web map SDK, which no registry serves.
package com.alipay.mobile.map.web.model;

import com.alipay.mobile.map.web.WebMap;

/** A marker on a map. */
public final class Marker {
    private final WebMap mMap;
    private final String mId;
    private LatLng mPosition;
    private String mTitle;
    private String mSnippet;
    private BitmapDescriptor mIcon;
    private boolean mFlat;
    private boolean mVisible;
    private float mZIndex;
    private float mRotation;
    private Object mTag;
    private Object mObject;
    private boolean mInfoWindowShown;

    public Marker(WebMap map, String id, MarkerOptions options) {
        mMap = map;
        mId = id;
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mIcon = options.getIcon();
        mFlat = options.isFlat();
        mVisible = options.isVisible();
        mZIndex = options.getZIndex();
        mRotation = options.getRotation();
    }

    public String getId() { return mId; }
    public LatLng getPosition() { return mPosition; }
    public void setPosition(LatLng position) { mPosition = position; }
    public String getTitle() { return mTitle; }
    public void setTitle(String title) { mTitle = title; }
    public String getSnippet() { return mSnippet; }
    public void setSnippet(String snippet) { mSnippet = snippet; }
    public BitmapDescriptor getIcon() { return mIcon; }
    public void setIcon(BitmapDescriptor icon) { mIcon = icon; }
    public boolean isFlat() { return mFlat; }
    public void setFlat(boolean flat) { mFlat = flat; }
    public boolean isVisible() { return mVisible; }
    public void setVisible(boolean visible) { mVisible = visible; }
    public float getZIndex() { return mZIndex; }
    public void setZIndex(float zIndex) { mZIndex = zIndex; }
    public float getRotation() { return mRotation; }
    public void setRotation(float rotation) { mRotation = rotation; }
    public Object getObject() { return mObject; }
    public void setObject(Object object) { mObject = object; }
    public float getRotateAngle() { return mRotation; }
    public void setRotateAngle(float angle) { mRotation = angle; }

    public java.util.ArrayList<BitmapDescriptor> getIcons() {
        java.util.ArrayList<BitmapDescriptor> icons = new java.util.ArrayList<>();
        if (mIcon != null) {
            icons.add(mIcon);
        }
        return icons;
    }

    /** Fixes the marker to a place on the screen (it no longer follows its position). */
    public void setPositionByPixels(int x, int y) {
        mPosition = mMap.getProjection().fromScreenLocation(new android.graphics.Point(x, y));
    }

    public void destroy() {
        remove();
        mIcon = null;
    }

    public Object getTag() { return mTag; }
    public void setTag(Object tag) { mTag = tag; }
    public boolean isInfoWindowShown() { return mInfoWindowShown; }

    /** Shows the title over the marker (a marker without title shows none). */
    public void showInfoWindow() {
        mInfoWindowShown = mTitle != null || mSnippet != null;
    }

    public void hideInfoWindow() {
        mInfoWindowShown = false;
    }

    public void remove() {
        mMap.removeOverlay(this);
    }
}
