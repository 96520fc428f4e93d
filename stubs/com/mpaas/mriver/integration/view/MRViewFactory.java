// Stand-in for com.mpaas.mriver.integration.view.MRViewFactory of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.ui.RVViewFactory;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;

/** The container's view factory: its pages get the Nebula title bar. */
public class MRViewFactory implements RVViewFactory {
    @Override
    public TitleBar createTitleBar(Context context, App app) {
        return new NebulaTitleBar(context, app);
    }
}
