// Stand-in for com.alibaba.ariver.commonability.core.util.NavigationBarCompat of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

/** The system navigation bar: physical keys or an on-screen bar, and its height. */
public final class NavigationBarCompat {
    private static volatile boolean sDefaultNavigatorShown = true;

    private NavigationBarCompat() {
    }

    public static boolean hasPhysicalNavigationBar(Context context) {
        return ViewConfiguration.get(context).hasPermanentMenuKey()
                || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK) && KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
    }

    public static void setDefaultNavigatorShown(boolean shown) {
        sDefaultNavigatorShown = shown;
    }

    /** Whether an on-screen bar shows: the system says it has one and it is not hidden. */
    public static boolean hasVirtualNavigationBar(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean has = id != 0 ? res.getBoolean(id) : !hasPhysicalNavigationBar(context);
        return has && sDefaultNavigatorShown;
    }

    public static int getHeight(Activity context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id != 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
