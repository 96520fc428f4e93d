package com.cytavel.moped.business.sdk;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.routerprotocol.BaseRouterModule;

/**
 * The moped business line's module. Its pages and services are not part of this app; a plain
 * stand-in that only reports its set-up.
 */
public class MopedModule extends BaseRouterModule {

    @Override
    public void initialize(Application application, Bundle bundle) {
        Logger2.info("ModuleInit", getClass().getName() + " initialized, env=" + (bundle == null ? null : bundle.getString("envTag")));
    }
}
