// Stand-in for the mPaaS Nebula H5 container API (com.alipay.mobile), which no registry serves.
package com.alipay.mobile.nebula.provider;

import java.io.InputStream;
import java.util.Set;

/** Offline packages preset in the app's assets. */
public interface H5AppCenterPresetProvider {
    /** The ids of the apps whose packages ship in the assets. */
    Set<String> getCommonResourceAppList();

    /** The preset package of an app, or null. */
    InputStream getPresetAppPackage(String appId);
}
