/*
 * Fetches a route from the Google Directions web service and returns the response body as a
 * string. getGoogleMapApiKey first asks a registered IGoogleEmbedMapService for the key. If that
 * gives nothing, it reads the application's manifest meta-data under KEY_GOOGLE_API_KEY, and
 * otherwise it returns "". requestRouteSearchGet builds the GET URL from that key and the caller's
 * point and mode strings, then makes a blocking request; GoogleRouteSearch runs it from an
 * executor task. It returns the body only on HTTP 200, and an empty string for any other status or
 * failure.
 */
package com.alibaba.ariver.commonability.map.google.route;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.MapProxyPool;
import com.alibaba.ariver.commonability.map.google.IGoogleEmbedMapService;
import com.alibaba.ariver.kernel.common.utils.ProcessUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GoogleRouteSearchService {

    protected static final String KEY_GOOGLE_API_KEY = "com.google.android.geo.API_KEY";
    protected static final String TAG = "GoogleRouteSearchService";

    public static String getGoogleMapApiKey() {
        Context context = ProcessUtils.getContext();

        // The injected service takes precedence; if the service is null, returns an empty key or
        // throws, the lookup falls through to the manifest.
        IGoogleEmbedMapService googleEmbedMapService = MapProxyPool.INSTANCE.googleEmbedMapService.get();
        if (googleEmbedMapService != null) {
            try {
                String googleApiKey = googleEmbedMapService.getGoogleApiKey(context);
                if (!TextUtils.isEmpty(googleApiKey)) {
                    return googleApiKey;
                }
            }
            catch (Throwable ex) {
                RVLogger.e(TAG, ex);
            }

        }

        // Stays empty when there is no context, the lookup fails, or the meta-data has no such
        // entry.
        String key = "";
        if (context != null) {

            try {
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo =
                        packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    // The two-argument getString returns "" rather than null when the entry is
                    // missing.
                    key = applicationInfo.metaData.getString(KEY_GOOGLE_API_KEY, "");
                }
            }
            catch (Throwable ex) {
                RVLogger.e(TAG, ex);
            }


        }

        return key;
    }

    public static String requestRouteSearchGet(String startPoint, String endPoint, String mode) {
        StringBuilder stringBuilder = new StringBuilder();
        String routeRespJson = "";
        String key = getGoogleMapApiKey();
        // Only the key's emptiness is logged, never its value.
        RVLogger.d(TAG, "key is empty = " + TextUtils.isEmpty(key));
        // Points are expected as "lat,lng" strings and mode is passed exactly as the caller set
        // it; with an empty key the URL still ends in "&key=".
        stringBuilder.append("https://maps.googleapis.com/maps/api/directions/json?")
                .append("origin=").append(startPoint)
                .append("&destination=").append(endPoint)
                .append("&sensor=false&mode=").append(mode)
                .append("&key=").append(key);


        InputStream is = null;
        BufferedReader br = null;

        HttpURLConnection connection = null;
        try {
            URL url = new URL(stringBuilder.toString());
            connection = (HttpURLConnection) url.openConnection();
            // Connecting and each read are limited, to 10 000 ms.
            connection.setConnectTimeout(10 * 1000);
            connection.setReadTimeout(10 * 1000);
            connection.setRequestMethod("GET");

            connection.connect();

            // Any non-200 status skips reading the body, so the method returns "".
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                // No charset is given, so the reader uses the platform default, which is UTF-8 on
                // Android.
                br = new BufferedReader(new InputStreamReader(is));
                StringBuffer sbf = new StringBuffer();
                String line;
                // readLine drops line terminators, so lines are joined without separators; JSON
                // stays parseable because raw newlines can only appear as whitespace between
                // tokens.
                while ((line = br.readLine()) != null) {
                    sbf.append(line);
                }
                routeRespJson = sbf.toString();

            }
        } catch (Throwable ex) {
            RVLogger.e(TAG, ex);
        }
        finally {
            // Each close sits in its own try so that one failing close does not skip the ones
            // after it.
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Throwable ex) {
                RVLogger.e(TAG, ex);
            }

            try {
                if (br != null) {
                    br.close();
                }
            } catch (Throwable ex) {
                RVLogger.e(TAG, ex);
            }
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            catch (Throwable ex) {
                RVLogger.e(TAG, ex);
            }
        }
        // The whole response body is written to the debug log.
        RVLogger.d(TAG, "get routeRespJson = " + routeRespJson);
        return routeRespJson;
    }
}
