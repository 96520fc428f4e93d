package com.cytavel.evehicle.router.flutter;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.routerprotocol.BaseRouterModule;

/**
 * The Flutter pages of this business line run in the Flutter engine, a host program this app does
 * not carry; a plain stand-in that only reports its set-up.
 */
public class FlutterModule extends BaseRouterModule {

    @Override
    public void initialize(Application application, Bundle bundle) {
        Logger2.info("ModuleInit", getClass().getName() + " initialized, env=" + (bundle == null ? null : bundle.getString("envTag")));
    }
}
