// Stand-in for com.alibaba.ariver.commonability.core.util.CommonUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.core.util;

import android.content.Context;

/** Unit conversion of the common abilities. */
public final class CommonUtils {
    private CommonUtils() {
    }

    public static int dip2px(Context context, float dip) {
        return Math.round(dip * context.getResources().getDisplayMetrics().density);
    }
}
