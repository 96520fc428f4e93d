// Stand-in for com.alibaba.ariver.app.api.ui.PageContainer of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui;

import android.view.View;

import com.alibaba.ariver.app.api.Page;

/** The view a page is shown in: it takes the page and its render's view. */
public interface PageContainer {
    void attachPage(Page page);

    void addRenderView(View renderView);

    View getView();
}
