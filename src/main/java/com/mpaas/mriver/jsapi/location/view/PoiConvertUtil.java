/*
 * Converts point-of-interest search results from the AMap services SDK (PoiItem) and the Baidu map
 * search SDK (PoiInfo) into one LocalPoi shape, so callers can treat either provider's points the
 * same way. Each list method walks its input in order and hands every element to the matching
 * per-item mapper, and it returns a new list each time.
 */
package com.mpaas.mriver.jsapi.location.view;

import com.amap.api.services.core.PoiItem;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * convert POI object to LocalPoi object.
 */
public class PoiConvertUtil {

    /**
     * Copies the AMap fields one by one; a null item still yields an empty LocalPoi rather than
     * null, so the output list keeps one entry per input element.
     */
    private static LocalPoi toLocalPoi(PoiItem in) {
        LocalPoi local = new LocalPoi();
        if (in != null) {
            local.setSnippet(in.getSnippet());
            local.setLongitude(in.getLatLonPoint().getLongitude());
            local.setLatitude(in.getLatLonPoint().getLatitude());
            local.setPoiId(in.getPoiId());
            local.setTitle(in.getTitle());
            local.setAdName(in.getAdName());
            local.setProvinceName(in.getProvinceName());
            local.setCityName(in.getCityName());
        }
        return local;
    }

    /**
     * Maps Baidu's names onto the same fields: the address becomes the snippet, the uid the id,
     * and the area the ad name; a null item gives an empty LocalPoi.
     */
    private static LocalPoi toLocalPoiFromBaidu(PoiInfo in) {
        LocalPoi local = new LocalPoi();
        if (in != null) {
            local.setSnippet(in.getAddress());
            local.setLongitude(in.getLocation().longitude);
            local.setLatitude(in.getLocation().latitude);
            local.setPoiId(in.getUid());
            local.setTitle(in.getName());
            local.setAdName(in.getArea());
            local.setProvinceName(in.getProvince());
            local.setCityName(in.getCity());
        }
        return local;
    }

    public static List<LocalPoi> gdListConvertToLocal(List<PoiItem> list) {
        List<LocalPoi> localList = new ArrayList<LocalPoi>();
        // A null or empty input returns an empty list, never null.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                localList.add(toLocalPoi(list.get(i)));
            }
        }
        return localList;
    }

    public static List<LocalPoi> bdListConvertToLocal(List<PoiInfo> in) {
        List<LocalPoi> localList = new ArrayList<LocalPoi>();
        if (in != null && in.size() > 0) {
            for (int i = 0; i < in.size(); i++) {
                localList.add(toLocalPoiFromBaidu(in.get(i)));
            }
        }
        return localList;
    }
}
