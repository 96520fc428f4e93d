// Stand-in for AntUI's density helper (com.alipay.mobile.antui.utils.DensityUtil), which no registry serves.
package com.alipay.mobile.antui.utils;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
