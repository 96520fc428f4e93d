package com.cytavel.publicbundle.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp/sp/px conversions and screen measures from a context's display metrics.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int toPixels(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context));
    }

    public static int px2sp(Context context, float px) {
        return (int) (px / metrics(context).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    /**
     * The screen width, as WebChromeHandler takes it for its progress bar.
     */
    public static int fromActivity(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /**
     * Width in x, height in y, in pixels.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = metrics(context);
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Density bucket of the screen for picking icon variants: 1 below xhdpi, 2 for xhdpi up to
     * xxhdpi, 3 from xxhdpi on.
     */
    public static int getDensityLevel(Context context) {
        float density = metrics(context).density;
        if (density < 2f) {
            return 1;
        } else if (density < 3f) {
            return 2;
        }
        return 3;
    }

    public static int getDensityType(Context context) {
        return getDensityLevel(context);
    }
}
