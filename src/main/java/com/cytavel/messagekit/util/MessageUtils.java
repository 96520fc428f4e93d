/*
 * Helpers for the message kit: reading the top activity class from the running tasks, formatting
 * the current time, checking login by the account token, and comparing two formatted timestamps.
 */
package com.cytavel.messagekit.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.cytavel.dbbundle.account.AccountManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageUtils {

    public static String getTopActivityName(Activity context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getBaseContext().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // The first task in the returned list is taken as the foreground one, and its top
            // activity's fully qualified class name is returned.
            List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
            if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
                return runningTaskInfo.get(0).topActivity.getClassName();
            }
        }
        return null;
    }

    /**
     * 获取当前时间
     */
    public static String currentTime() {
        // The "HH" pattern is a 24-hour clock, so 09:00 and 21:00 format differently.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }


    /**
     * 是否已经登录
     */
    public static boolean isLoggedIn() {
        // A null or empty token means the user is not logged in.
        return !TextUtils.isEmpty(AccountManager.getInstance().getAccountInfo().getToken());
    }

    /**
     * 判断当前时间和推送时间的时间差
     */
    public static boolean isWithin24Hours(String sendTime, String currentTime) throws Exception {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both strings must use the same pattern as currentTime; text that does not match throws a
        // ParseException.
        Date sendDate = formatter.parse(sendTime);
        Date currentDate = formatter.parse(currentTime);

        long diff = currentDate.getTime() - sendDate.getTime();
        //检测时间的异常
        if (diff < 0) {
            return false;
        }
        double hours = diff * 1.0 / (1000 * 60 * 60);
        // Exactly 24 hours counts as within: sent at 10:00:00 and checked at 10:00:00 the next day
        // gives 24.0 and true, while one second later gives false.
        return hours <= 24;
    }
    
}
