// Stand-in for com.alibaba.ariver.app.api.PageContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;

/** The UI a page is shown in. */
public interface PageContext {
    TitleBar getTitleBar();

    /** The activity the page is shown in. */
    android.app.Activity getActivity();

    /** The container the page is shown in (null when the host gives none). */
    com.alibaba.ariver.app.api.ui.PageContainer getPageContainer();

    /** The page's embedded native views. */
    com.alibaba.ariver.engine.api.embedview.EmbedViewManager getEmbedViewManager();
}
