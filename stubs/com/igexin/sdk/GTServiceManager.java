// Stand-in for the Getui push SDK's GTServiceManager, which no registry serves; the SDK's service
// has nothing to start here.
package com.igexin.sdk;

import android.app.Application;
import android.content.Intent;

public class GTServiceManager {

    private static final GTServiceManager INSTANCE = new GTServiceManager();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public void onServiceCreate(Application application, Intent intent) {
    }
}
