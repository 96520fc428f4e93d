// Stand-in for com.mpaas.mriver.base.proxy.PluginUnAuthorizedProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Told when an app uses a plugin it is not authorised for. */
public interface PluginUnAuthorizedProxy extends Proxiable {
    void onUnAuthorized(String pluginId, Context context);
}
