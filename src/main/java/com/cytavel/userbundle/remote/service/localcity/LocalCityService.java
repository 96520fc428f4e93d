/*
 * Keeps the user's chosen local city in a private preference file and answers lookups from it,
 * falling back to the live location when nothing usable is saved. Both save methods write the same
 * seven keys that createLocalCity reads, then send the city on a local broadcast. The lookup and
 * both saves are synchronized on the service instance, so on one instance they never interleave.
 * Before storing, null or empty strings become "" and an unparsable sourceType becomes 0.
 */
package com.cytavel.userbundle.remote.service.localcity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amap.api.location.AMapLocation;
import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.user.service.services.localcity.LocalCityApi;
import com.cytavel.user.service.services.localcity.model.LocalCityInfo;

import java.util.Map;

public class LocalCityService implements LocalCityApi {
    private static final String LOCAL_CITY_SP_FILE_NAME = "LocalCitySP";

    private Boolean grayHit;

    public LocalCityService() {
        this.grayHit = null;
    }

    @Override
    public LocalCityInfo getLocalCityInfo(Context context) {
        return createLocalCity(context);
    }

    private synchronized LocalCityInfo createLocalCity(Context context) {
        final LocalCityInfo localCityInfo = new LocalCityInfo();
        // Set to true on every path, whether the data comes from storage or from the fallback.
        localCityInfo.setGrayHit(true);
        if (context != null) {
            SharedPreferences sp = getSp(context);
            if (sp != null) {
                // cityCode is the presence marker: a saved record is used only if cityCode is
                // non-empty, even when the other keys hold values. If it is "" (never saved or
                // saved empty), the location fallback below runs.
                String cityCode = getString(sp, "cityCode", "");
                if (!TextUtils.isEmpty(cityCode)) {
                    localCityInfo.setCityCode(cityCode);
                    localCityInfo.setAdCode(getString(sp, "adCode", ""));
                    localCityInfo.setCityName(getString(sp, "cityName", ""));
                    localCityInfo.setAdName(getString(sp, "adName", ""));
                    localCityInfo.setLatitude(getString(sp, "latitude", ""));
                    localCityInfo.setLongitude(getString(sp, "longitude", ""));
                    // A stored record without sourceType reads as 0.
                    localCityInfo.setSourceType(getInt(sp, "sourceType", 0));
                    return localCityInfo;
                }
            }
        }
        // nothing saved: fall back to the current location
        LocationManager lm = LocationManager.getInstance();
        localCityInfo.setCityCode(lm.getCityCode2());
        localCityInfo.setAdCode(lm.getAdCode2());
        localCityInfo.setCityName(lm.getCity());
        localCityInfo.setAdName(lm.getDistrict());
        // Without a current location fix, latitude and longitude are left unset on the returned
        // object.
        AMapLocation location = lm.getCurrentLocation();
        if (location != null) {
            localCityInfo.setLatitude(String.valueOf(location.getLatitude()));
            localCityInfo.setLongitude(String.valueOf(location.getLongitude()));
        }
        // The fallback is tagged sourceType 1, while stored records carry whatever the saver
        // wrote, which defaults to 0.
        localCityInfo.setSourceType(1);
        return localCityInfo;
    }

    private SharedPreferences getSp(Context context) {
        return context == null ? null : context.getSharedPreferences(LOCAL_CITY_SP_FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns the default when there are no preferences or the read throws, for example a
     * ClassCastException when the key holds a non-string; the error is logged, so one bad key
     * never breaks the lookup.
     */
    private String getString(SharedPreferences sp, String key, String defValue) {
        String value = defValue;
        if (sp == null) {
            return value;
        }
        try {
            value = sp.getString(key, defValue);
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        return value;
    }

    /**
     * Same guard as getString, applied to int reads.
     */
    private Integer getInt(SharedPreferences sp, String key, Integer defValue) {
        Integer value = defValue;
        if (sp == null) {
            return value;
        }
        try {
            value = sp.getInt(key, defValue);
        } catch (Exception e) {
            Logger2.error(e.toString());
        }
        return value;
    }

    @Override
    public synchronized void saveLocalCityInfo(Context context, Map<?, ?> map) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }
        String cityCode = safeToString(map.get("cityCode"));
        String adCode = safeToString(map.get("adCode"));
        String cityName = safeToString(map.get("cityName"));
        String adName = safeToString(map.get("adName"));
        String latitude = safeToString(map.get("latitude"));
        String longitude = safeToString(map.get("longitude"));
        // The value is parsed from its toString form: "2" gives 2, but a Double 2.0 becomes "2.0",
        // which parseInt rejects, so 0 is stored.
        int sourceType = safeToInt(map.get("sourceType"));
        editor.putString("cityCode", cityCode);
        editor.putString("adCode", adCode);
        editor.putString("cityName", cityName);
        editor.putString("adName", adName);
        editor.putString("latitude", latitude);
        editor.putString("longitude", longitude);
        editor.putInt("sourceType", sourceType);
        // apply writes to disk asynchronously, but the in-memory preferences are already updated,
        // so a listener that rereads them after the broadcast sees the new values.
        editor.apply();
        // Listeners receive the normalised strings with grayHit set to true, not the raw map.
        sendBroadCast(context, new LocalCityInfo(
                cityCode, adCode, cityName, adName, latitude, longitude, sourceType, Boolean.valueOf(true)));
    }

    private Integer safeToInt(Object obj) {
        Integer defValue = 0;
        if (obj == null) {
            return defValue;
        }
        String value = obj.toString();
        if (TextUtils.isEmpty(value)) {
            return defValue;
        }
        try {
            defValue = Integer.parseInt(value);
        } catch (Exception e) {
            // not a number: keep 0
        }
        return defValue;
    }

    private void sendBroadCast(Context context, LocalCityInfo localCityInfo) {
        sendBroadCast(context, localCityInfo, null);
    }

    /**
     * Extras are merged into the same intent after "localCity", so an extras entry with that key
     * would replace the city.
     */
    private void sendBroadCast(Context context, LocalCityInfo localCityInfo, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.cytavel.userbundle.local_city");
        intent.putExtra("localCity", localCityInfo);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public synchronized void saveLocalCity(Context context, LocalCityInfo localCityInfo, Bundle extras) {
        SharedPreferences sp = getSp(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }
        editor.putString("cityCode", safeString(localCityInfo.getCityCode()));
        editor.putString("adCode", safeString(localCityInfo.getAdCode()));
        editor.putString("cityName", safeString(localCityInfo.getCityName()));
        editor.putString("adName", safeString(localCityInfo.getAdName()));
        editor.putString("latitude", safeString(localCityInfo.getLatitude()));
        editor.putString("longitude", safeString(localCityInfo.getLongitude()));
        editor.putInt("sourceType", localCityInfo.getSourceType());
        editor.apply();
        sendBroadCast(context, localCityInfo, extras);
    }

    /**
     * A null object and an empty toString both become "".
     */
    private String safeToString(Object obj) {
        String str = "";
        if (obj == null) {
            return str;
        }
        return safeString(obj.toString());
    }

    private String safeString(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value;
    }
}
