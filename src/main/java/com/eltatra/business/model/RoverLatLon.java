package com.eltatra.business.model;

/**
 * A latitude/longitude pair sent with the map search requests (view corners).
 */
public class RoverLatLon {
    private Double lat;
    private Double lon;

    public Double getLat() {
        return lat;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public Double getLon() {
        return lon;
    }

    public void setLon(Double lon) {
        this.lon = lon;
    }
}
