// Stand-in for com.alibaba.ariver.kernel.common.utils.DisplayUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.util.TypedValue;

/** Screen measures of an activity. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Height of the status bar plus the action bar (when the theme has one), in pixels. */
    public static int getTitleAndStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int height = frame.top;
        TypedValue tv = new TypedValue();
        if (activity.getActionBar() != null
                && activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            height += TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        }
        return height;
    }
}
