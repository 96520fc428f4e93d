package com.cytavel.hitch;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.routerprotocol.BaseRouterModule;

/**
 * The hitch (carpool) business line's module. Its pages and services are not part of this app;
 * a plain stand-in that only reports its set-up.
 */
public class HitchHomeModule extends BaseRouterModule {

    @Override
    public void initialize(Application application, Bundle bundle) {
        Logger2.info("ModuleInit", getClass().getName() + " initialized, env=" + (bundle == null ? null : bundle.getString("envTag")));
    }
}
