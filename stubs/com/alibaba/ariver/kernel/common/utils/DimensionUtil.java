// Stand-in for com.alibaba.ariver.kernel.common.utils.DimensionUtil of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.content.Context;

public final class DimensionUtil {
    private DimensionUtil() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * getDensity(context) + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        return (int) (px / getDensity(context) + 0.5f);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
