package com.cytavel.map.model.regeo;

import com.cytavel.map.model.base.HLLatLonPoint;

/** A reverse-geocode query: the point, the search radius in metres and the coordinate type. */
public class HLReGeoCodeQuery {
    private String appKey;
    private String secretKey;
    private String reGeoQueryType;
    private HLLatLonPoint point;
    private float radius;
    private String layLonType;

    public String getAppKey() { return appKey; }
    public void setAppKey(String appKey) { this.appKey = appKey; }
    public String getSecretKey() { return secretKey; }
    public void setSecretKey(String secretKey) { this.secretKey = secretKey; }
    public String getReGeoQueryType() { return reGeoQueryType; }
    public void setReGeoQueryType(String reGeoQueryType) { this.reGeoQueryType = reGeoQueryType; }
    public HLLatLonPoint getPoint() { return point; }
    public void setPoint(HLLatLonPoint point) { this.point = point; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public String getLayLonType() { return layLonType; }
    public void setLayLonType(String layLonType) { this.layLonType = layLonType; }
}
