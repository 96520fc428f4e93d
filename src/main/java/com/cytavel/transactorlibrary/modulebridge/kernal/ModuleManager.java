package com.cytavel.transactorlibrary.modulebridge.kernal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;

/**
 * Opens module pages by action name through the navigator of the module that registered the
 * action, and hands out module services.
 */
public class ModuleManager {
    private static final String TAG = "ModuleManager";

    public static final ModulesConfiguration CONFIGURATION = new ModulesConfiguration();

    /**
     * @return false when no module registered the action
     */
    public static boolean start(Context context, String action, Bundle extras, int flags) {
        Navigator navigator = CONFIGURATION.findNavigator(action);
        if (navigator == null) {
            Log.w(TAG, "no module registered action " + action);
            return false;
        }
        navigator.start(context, action, extras, flags);
        return true;
    }

    public static boolean start(Context context, String action, Bundle extras) {
        return start(context, action, extras, -1);
    }

    public static boolean start(Context context, String action) {
        return start(context, action, null, -1);
    }

    public static <T> T getService(Class<T> service) {
        return CONFIGURATION.getService(service);
    }
}
