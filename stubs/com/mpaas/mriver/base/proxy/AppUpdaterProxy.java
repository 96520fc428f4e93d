// Stand-in for com.mpaas.mriver.base.proxy.AppUpdaterProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.appinfo.IAppUpdater;

/** Gives the updater for an app (the container's own unless the host registers another). */
public interface AppUpdaterProxy extends Proxiable {
    IAppUpdater getAppUpdater(String appId, Bundle startParams);
}
