package com.cytavel.routerprotocol.service;

import android.app.Application;
import android.os.Bundle;

/**
 * A business module's entry: ServiceInitializer initializes each registered module at start-up.
 */
public interface ServiceModule extends ModuleService {
    void initialize(Application application, Bundle bundle);

    void onLazyInitialize(Application application, Bundle bundle);
}
