// Stand-in for com.baidu.mapapi.search.core.PoiInfo of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** One place found by a search. */
public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String province;
    public String city;
    public String area;
    public LatLng location;

    public String getName() { return name; }
    public String getUid() { return uid; }
    public String getAddress() { return address; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getArea() { return area; }
    public LatLng getLocation() { return location; }
}
