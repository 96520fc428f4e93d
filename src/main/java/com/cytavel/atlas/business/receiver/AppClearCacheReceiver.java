/*
 * On a broadcast whose action matches com.cytavel.clear.cache, ignoring case, clears the
 * sp_splash_launch and sp_function_test preference stores; any other action is ignored.
 */
package com.cytavel.atlas.business.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cytavel.publicbundle.preference.PreferenceHelper;

public class AppClearCacheReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.cytavel.clear.cache".equalsIgnoreCase(action)) {
            PreferenceHelper.getInstance(context, "sp_splash_launch").clear();
            PreferenceHelper.getInstance(context, "sp_function_test").clear();
        }
    }
}
