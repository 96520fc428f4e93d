/*
 * Measures how long the app stayed in the background and reports it as a custom tracking event.
 * The ON_STOP handler stamps the time, and the next ON_START handler turns the gap into an event.
 * The two share the backgroundTime field, so the first start after creation, with no stop yet,
 * reports nothing.
 */
package com.cytavel.bundlelibrary.observer;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.publicbundle.logger.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AppLifecycleWholeObserver implements LifecycleObserver {

    private static final String TAG = "AppLifecycleWholeObserver";

    private Context context;

    /**
     * Zero until the first stop and never reset after reporting, so each later start measures from
     * the latest stop.
     */
    private Long backgroundTime = 0L;

    public AppLifecycleWholeObserver(Context context) {
        this.context = context;
    }

    /**
     * 此方法在驻留在前台的会调时被调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
        Logger2.log(TAG, "this is show==>前台");
        // 统计
        long startERPTime = System.currentTimeMillis();
        // Skips the report when no stop has been recorded yet or when the clock reads earlier than
        // the stamp.
        if (startERPTime > backgroundTime && backgroundTime > 0) {
            SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
            String backgroundTimeString = timeFormat.format(new Date(backgroundTime));
            String startTimeString = timeFormat.format(new Date(startERPTime));
            HashMap<String, String> parMap = new HashMap<>();
            parMap.put("time_background", backgroundTimeString);
            parMap.put("time_start", startTimeString);
            // Whole seconds, truncated: a gap of 90,500 ms reports 90.
            parMap.put("living_diff", String.valueOf((startERPTime - backgroundTime) / 1000));
            UbtUtil.addPlatformCustomEvent("platform.Appstart.Livingtime", parMap);
        }
    }

    /**
     * 此方法在驻留在后台的会调时被调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        Logger2.log(TAG, "this is hide==>后台");
        backgroundTime = System.currentTimeMillis();
    }
}
