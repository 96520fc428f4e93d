/*
 * Keeps advert JSON in the "sp_cytavel_advert" preference store through static methods. Models are
 * serialized with JsonUtils2 and written under fixed keys. The guide advert is read back as raw
 * JSON, and clearAdvertCache wipes the whole store at once. appendLatLng separately fills a URL
 * placeholder with the current location from LocationManager.
 */
package com.cytavel.advertbundle.utils;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.preference.PreferenceHelper;
import com.cytavel.publicbundle.util.JsonUtils2;

/**
 * 缓存管理
 */
public class AdvertStore2 {

    /**
     * Throwing here makes even reflective construction fail, leaving the static methods as the
     * only entry point.
     */
    private AdvertStore2() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * @param model 广告数据缓存本地
     */
    public static void saveAdvert(Context context, Model model) {
        PreferenceHelper
                .getInstance(context, "sp_cytavel_advert")
                .putString("sp_guide_advert", JsonUtils2.toJson(model));
    }

    /**
     * @return 返回当前广告数据json
     */
    public static String getAdvert(Context context) {
        return PreferenceHelper
                .getInstance(context, "sp_cytavel_advert").getString("sp_guide_advert");
    }

    /**
     * All three models are written by one chained call under three separate keys, so top, ev and
     * taxi operations are replaced together on each call.
     */
    public static void saveTopOperations(Context context, Model operation, Model evOperation, Model taxiOperation) {
        PreferenceHelper
                .getInstance(context, "sp_cytavel_advert")
                .putString("last_top_operation", JsonUtils2.toJson(operation))
                .putString("last_ev_top_operation", JsonUtils2.toJson(evOperation))
                .putString("last_taxi_top_operation",JsonUtils2.toJson(taxiOperation));
    }

    public static void saveEndOperations(Context context, Model operation, Model evOperation) {
        PreferenceHelper
                .getInstance(context, "sp_cytavel_advert")
                .putString("last_end_operation", JsonUtils2.toJson(operation))
                .putString("last_ev_end_operation", JsonUtils2.toJson(evOperation));
    }

    public static void saveLbsOperations(Context context, Model operation, Model evOperation) {
        PreferenceHelper
                .getInstance(context, "sp_cytavel_advert")
                .putString("last_lbs_operation", JsonUtils2.toJson(operation))
                .putString("last_ev_lbs_operation", JsonUtils2.toJson(evOperation));
    }

    /**
     * Clearing removes every key in this store, so the guide advert and all saved operations go
     * together, not just one entry.
     */
    public static void clearAdvertCache(Context context) {
        PreferenceHelper.getInstance(context, "sp_cytavel_advert").clear();
    }

    public static String appendLatLng(String url) {
        // Null or empty input yields null, not the input unchanged.
        if(TextUtils.isEmpty(url)) {
            return null;
        }
        
        LatLng latLng = LocationManager.getInstance().getLatLng();
        // Without a known location the URL comes back untouched, with the placeholder still in it.
        if(latLng == null) {
            return url;
        }
        
        // replaceAll takes "#latlng#" as a regex, which has no special characters, and replaces
        // every occurrence. For example, "a?#latlng#" at location 30.5,114.3 becomes
        // "a?lat=30.5&lng=114.3".
        url = url.replaceAll("#latlng#","lat=" + latLng.latitude + "&lng=" + latLng.longitude);
        return url;
    }
}
