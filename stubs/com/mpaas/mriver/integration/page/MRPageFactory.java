// Stand-in for com.mpaas.mriver.integration.page.MRPageFactory of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.page;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.proxy.RVPageFactory;

/** The container's page factory: its pages are MRPages, stamped with the time they were made. */
public class MRPageFactory implements RVPageFactory {
    @Override
    public Page createPage(App app, String pageUri, Bundle startParams, Bundle sceneParams) {
        MRPage page = new MRPage(app, pageUri, startParams);
        page.setPageStartTime(System.currentTimeMillis());
        return page;
    }
}
