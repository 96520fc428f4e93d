// Stands in for the older security-guard SDK (com.taobao.wireless.security.sdk), which no registry serves.
package com.taobao.wireless.security.sdk;

import android.content.Context;

import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

/** The security guard's components. Its native engine is not here: it has no static data store. */
public class SecurityGuardManager {
    private SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) {
        return new SecurityGuardManager();
    }

    public IStaticDataStoreComponent getStaticDataStoreComp() {
        return null;
    }
}
