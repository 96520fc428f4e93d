/*
 * Creates a MopedModule and initializes it with the given Application and Bundle on each call.
 */
package com.cytavel.module;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.moped.business.sdk.MopedModule;

public class MopedModuleInitializer{

    public void initialize3(Application application, Bundle bundle) {
        new MopedModule().initialize(application, bundle);
    }
}
