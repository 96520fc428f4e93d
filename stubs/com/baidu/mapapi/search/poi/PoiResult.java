// Stand-in for com.baidu.mapapi.search.poi.PoiResult of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/** One page of places and the number of pages the search has. */
public class PoiResult {
    private final List<PoiInfo> mPois;
    private final int mTotalPageNum;

    public PoiResult(List<PoiInfo> pois, int totalPageNum) {
        mPois = pois == null ? new ArrayList<PoiInfo>() : pois;
        mTotalPageNum = totalPageNum;
    }

    public List<PoiInfo> getAllPoi() { return mPois; }
    public int getTotalPageNum() { return mTotalPageNum; }
}
