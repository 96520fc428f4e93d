// Stand-in for com.alibaba.ariver.app.view.EmbedPageContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.PageContext;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;

/** The UI of a page shown inside another screen: the host says where the page's view goes. */
public abstract class EmbedPageContext implements PageContext {
    private final Activity mActivity;

    public EmbedPageContext(Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** An embedded page is shown in the host's view, not in a page container of the engine. */
    @Override
    public com.alibaba.ariver.app.api.ui.PageContainer getPageContainer() {
        return null;
    }

    public abstract void addRenderView(View renderView);

    public abstract ViewGroup getView();

    public abstract void attachPage(Page page);

    public abstract ViewGroup getContentView();

    @Override
    public TitleBar getTitleBar() {
        return null;
    }

    private final com.alibaba.ariver.engine.api.embedview.EmbedViewManager mEmbedViewManager =
            new com.alibaba.ariver.engine.api.embedview.EmbedViewManager();

    @Override
    public com.alibaba.ariver.engine.api.embedview.EmbedViewManager getEmbedViewManager() {
        return mEmbedViewManager;
    }
}
