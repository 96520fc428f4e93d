// Stand-in for com.baidu.mapapi.map.MyLocationData of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.map;

/** A fix for the my-location layer. */
public class MyLocationData {
    public final double latitude;
    public final double longitude;
    public final float direction;
    public final float accuracy;

    MyLocationData(double latitude, double longitude, float direction, float accuracy) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.direction = direction;
        this.accuracy = accuracy;
    }

    public static class Builder {
        private double mLatitude;
        private double mLongitude;
        private float mDirection;
        private float mAccuracy;

        public Builder latitude(double latitude) { mLatitude = latitude; return this; }
        public Builder longitude(double longitude) { mLongitude = longitude; return this; }
        public Builder direction(float direction) { mDirection = direction; return this; }
        public Builder accuracy(float accuracy) { mAccuracy = accuracy; return this; }

        public MyLocationData build() {
            return new MyLocationData(mLatitude, mLongitude, mDirection, mAccuracy);
        }
    }
}
