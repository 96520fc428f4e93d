package com.cytavel.h5offline;

import android.content.Context;

/**
 * The application context of the offline package module, set once by OfflineManager.init.
 */
public class AppContextProvider {

    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
