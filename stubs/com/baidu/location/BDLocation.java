// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK for Android, which no registry serves.
package com.baidu.location;

/** A fix in the coordinate type the client asked for. */
public class BDLocation {
    private double mLatitude;
    private double mLongitude;
    private double mAltitude;
    private float mSpeed;
    private String mCoorType;

    public double getLatitude() { return mLatitude; }
    public void setLatitude(double latitude) { mLatitude = latitude; }
    public double getLongitude() { return mLongitude; }
    public void setLongitude(double longitude) { mLongitude = longitude; }
    public double getAltitude() { return mAltitude; }
    public void setAltitude(double altitude) { mAltitude = altitude; }
    public float getSpeed() { return mSpeed; }
    public void setSpeed(float speed) { mSpeed = speed; }
    public String getCoorType() { return mCoorType; }
    public void setCoorType(String coorType) { mCoorType = coorType; }
}
