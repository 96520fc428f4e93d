/*
 * Creates a HitchHomeModule and initializes it with the given Application and Bundle on each call.
 */
package com.cytavel.module;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.hitch.HitchHomeModule;

public class HitchHomeModuleInitializer{

    public void initialize2(Application application, Bundle bundle) {
        new HitchHomeModule().initialize(application, bundle);
    }
}
