// Stand-in for com.baidu.mapapi.search.poi.PoiSearch of the Baidu Map SDK for Android, which no registry serves.
package com.baidu.mapapi.search.poi;

import java.util.Collections;

/**
 * Place search. There is no Baidu search service here: a search is answered at once with a
 * result that holds no places and no further pages.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        if (option == null || option.mLocation == null || mListener == null) {
            return false;
        }
        mListener.onGetPoiResult(new PoiResult(Collections.emptyList(), 0));
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
