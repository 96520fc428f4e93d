// Stand-in for com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.search.poi;

/** Receives the answers of a place search. */
public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiDetailResult(PoiDetailSearchResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
