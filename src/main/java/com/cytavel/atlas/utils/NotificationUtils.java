/*
 * Reports whether the system currently lets this app post notifications, using
 * NotificationManagerCompat.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * desc : 通知工具类
 */
public class NotificationUtils {

    /**
     * 获取手机系统是否开启通知权限
     */
    public static boolean isNotificationEnabled(Context context) {
        boolean areNotificationsEnabled = false;
        // Any exception during the lookup is printed and the result stays false. False can
        // therefore mean either disabled or unknown.
        try {
            NotificationManagerCompat notification = NotificationManagerCompat.from(context);
            areNotificationsEnabled = notification.areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return areNotificationsEnabled;
    }
}
