// Stand-in for com.mpaas.mriver.integration.app.MRAppFactory of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.proxy.RVAppFactory;

/** The container's app factory: its apps are MRApps. */
public class MRAppFactory implements RVAppFactory {
    @Override
    public App createApp(AppManager appManager) {
        return new MRApp(appManager);
    }
}
