// Stand-in for com.mpaas.mriver.integration.MRCompFactory of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.RVViewFactory;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.app.proxy.RVAppFactory;
import com.alibaba.ariver.app.proxy.RVPageFactory;
import com.mpaas.mriver.integration.app.MRAppFactory;
import com.mpaas.mriver.integration.page.MRPageFactory;
import com.mpaas.mriver.integration.view.MRViewFactory;

/** The factories when the Cube integration is present: the container's own app, page and view factories. */
public class MRCompFactory implements RVAppFactory, RVPageFactory, RVViewFactory {
    @Override
    public App createApp(AppManager appManager) {
        return new MRAppFactory().createApp(appManager);
    }

    @Override
    public Page createPage(App app, String pageUri, Bundle startParams, Bundle sceneParams) {
        return new MRPageFactory().createPage(app, pageUri, startParams, sceneParams);
    }

    @Override
    public TitleBar createTitleBar(Context context, App app) {
        return new MRViewFactory().createTitleBar(context, app);
    }
}
