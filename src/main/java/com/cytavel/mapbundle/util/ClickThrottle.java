/*
 * Debounces clicks through one static timestamp shared by every caller: a call inside the interval
 * after the last accepted click is reported as repeated.
 */
package com.cytavel.mapbundle.util;

/**
 * 防止重复点击
 */
public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isRepeatedClick() {
        return isRepeatedClick(200);
    }

    /**
     * 判断是否为重复点击（重复点击时不刷新上次点击时间）
     */
    public static boolean isRepeatedClick(long intervalMillis) {
        long curClickTime = System.currentTimeMillis();
        // A zero or negative gap counts as a new click and resets the timestamp.
        if ((curClickTime - lastClickTime) < intervalMillis && (curClickTime - lastClickTime > 0)) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
}
