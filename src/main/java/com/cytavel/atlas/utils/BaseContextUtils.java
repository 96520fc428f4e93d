package com.cytavel.atlas.utils;

import android.content.Context;

/**
 * Keeps the Application's base context from attachBaseContext, before the Application itself is
 * ready to hand out.
 */
public class BaseContextUtils {

    private static Context sBaseContext;

    private BaseContextUtils() {
    }

    public static void attach(Context base) {
        sBaseContext = base;
    }

    public static Context getBaseContext() {
        return sBaseContext;
    }
}
