// Stand-in for com.alibaba.ariver.commonability.map.app.ui.debug.H5MapDataLint of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.ui.debug;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/** Checks of a page's map data that the debug tools warn about. */
public final class H5MapDataLint {
    private H5MapDataLint() {
    }

    /** Some marker of the data has no id (the page cannot tell which one was tapped). */
    public static boolean containsMarkerWithoutId(JSONObject data) {
        JSONArray markers = data != null ? data.getJSONArray("markers") : null;
        if (markers == null) {
            return false;
        }
        for (int i = 0; i < markers.size(); i++) {
            JSONObject marker = markers.getJSONObject(i);
            if (marker != null && !marker.containsKey("id")) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasLocationPermission(Context context) {
        return context != null
                && (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /** Whether the URL answers (a HEAD request off the main thread); the answer comes to the callback. */
    public static void canAccess(final String url, final H5DataCallback<Boolean> callback) {
        ExecutorUtils.runNotOnMain(ExecutorType.NETWORK, new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("HEAD");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    ok = code >= 200 && code < 400;
                } catch (Exception e) {
                    ok = false;
                }
                if (callback != null) {
                    callback.callback(ok);
                }
            }
        });
    }
}
