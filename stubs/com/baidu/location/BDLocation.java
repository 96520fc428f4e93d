// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK for Android, which no registry serves.
package com.baidu.location;

/** A fix in the coordinate type the client asked for. */
public class BDLocation {
    private double mLatitude;
    private double mLongitude;
    private double mAltitude;
    private float mSpeed;
    private String mCoorType;
    private int mLocType = TypeNone;
    private float mRadius;

    /** Location types: a satellite fix, a network fix, none. */
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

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
    public int getLocType() { return mLocType; }
    public void setLocType(int locType) { mLocType = locType; }
    public String getLocTypeDescription() {
        return mLocType == TypeGpsLocation ? "gps location" : mLocType == TypeNetWorkLocation ? "network location" : "no location";
    }
    public float getRadius() { return mRadius; }
    public void setRadius(float radius) { mRadius = radius; }
    /** Address parts: no reverse geocoding here, so none is known. */
    public String getAdCode() { return null; }
    public String getDistrict() { return null; }
    public String getCity() { return null; }
    public String getCityCode() { return null; }
    public String getCountry() { return null; }
    public String getCountryCode() { return null; }
    public String getProvince() { return null; }
    public String getStreet() { return null; }
    public String getStreetNumber() { return null; }
}
