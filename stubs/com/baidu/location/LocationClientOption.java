// Stand-in for com.baidu.location.LocationClientOption of the Baidu location SDK for Android, which no registry serves.
package com.baidu.location;

/** How the client locates: coordinate type ("gcj02", "bd09ll" or "wgs84"), interval, GPS. */
public class LocationClientOption {
    String mCoorType = "gcj02";
    int mScanSpan;
    boolean mOpenGps;
    boolean mOnceLocation;
    boolean mNeedAddress;
    LocationMode mLocationMode = LocationMode.Battery_Saving;

    /** Hight_Accuracy uses the satellites as well as the network. */
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    public void setCoorType(String coorType) { mCoorType = coorType; }
    public String getCoorType() { return mCoorType; }
    public void setScanSpan(int scanSpan) { mScanSpan = scanSpan; }
    public int getScanSpan() { return mScanSpan; }
    public void setOpenGps(boolean openGps) { mOpenGps = openGps; }
    public boolean isOpenGps() { return mOpenGps; }
    /** One fix, then the client stops. */
    public void setOnceLocation(boolean onceLocation) { mOnceLocation = onceLocation; }
    public void setIsNeedAddress(boolean needAddress) { mNeedAddress = needAddress; }
    public void setLocationMode(LocationMode mode) {
        mLocationMode = mode;
        mOpenGps = mode != LocationMode.Battery_Saving;
    }
}
