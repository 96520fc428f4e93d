/*
 * Handles a plugin that is not authorized by showing a long toast with the
 * mriver_plugin_unauthorized string; any exception from building or showing it is logged under
 * PluginUnAuthorized and not rethrown.
 */
package com.mpaas.mriver.integration.proxy;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.base.proxy.PluginUnAuthorizedProxy;
import com.mpaas.mriver.integration.MriverResourceIds;

public class MRPluginUnAuthorizedProxy implements PluginUnAuthorizedProxy{

    private static final String TAG = "PluginUnAuthorized";

    @Override
    public void onUnAuthorized(String s, Context context) {
        try {
            Toast.makeText(context,
                    MriverResourceIds.string.mriver_plugin_unauthorized,
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }

    }
}
