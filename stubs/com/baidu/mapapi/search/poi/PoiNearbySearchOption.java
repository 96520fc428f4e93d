// Stand-in for com.baidu.mapapi.search.poi.PoiNearbySearchOption of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;

/** A search for places around a point: keyword ("$" joins several), page (from 0), radius in metres. */
public class PoiNearbySearchOption {
    String mKeyword;
    LatLng mLocation;
    int mPageNum;
    int mPageCapacity = 10;
    int mRadius = -1;
    PoiSortType mSortType = PoiSortType.comprehensive;

    public PoiNearbySearchOption keyword(String keyword) { mKeyword = keyword; return this; }
    public PoiNearbySearchOption location(LatLng location) { mLocation = location; return this; }
    public PoiNearbySearchOption pageNum(int pageNum) { mPageNum = pageNum; return this; }
    public PoiNearbySearchOption pageCapacity(int pageCapacity) { mPageCapacity = pageCapacity; return this; }
    public PoiNearbySearchOption radius(int radius) { mRadius = radius; return this; }
    public PoiNearbySearchOption sortType(PoiSortType sortType) { mSortType = sortType; return this; }
}
