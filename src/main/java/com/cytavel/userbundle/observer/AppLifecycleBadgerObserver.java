/*
 * Lifecycle observer that writes the launcher badge count when the app goes to the background.
 * Entering the foreground does nothing. The count is read from the shared BadgerLiveData value and
 * applied through BadgeUtil, using the context given at construction.
 */
package com.cytavel.userbundle.observer;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cytavel.userbundle.observer.model.entity.BadgerLiveData;
import com.cytavel.userbundle.utils.BadgeUtil;

/**
 * 监听app进入前后台更新角标
 */

public class AppLifecycleBadgerObserver implements LifecycleObserver {

    private Context context;

    public AppLifecycleBadgerObserver(Context context) {
        this.context = context;
    }

    /**
     * 应用进入前台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onEnterForeground() {
    }

    /**
     * 应用进入后台
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onEnterBackground() {
        // The badge is written only on one manufacturer's devices, matched case-insensitively by
        // substring. It is also written only when a count has been posted; a null value skips the
        // update.
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        Integer integer = BadgerLiveData.getInstance().getValue();
        if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("xiaomi")) {
            if (null != integer) {
                BadgeUtil.setBadgeCount(context, integer);
            }
        }
    }
}
