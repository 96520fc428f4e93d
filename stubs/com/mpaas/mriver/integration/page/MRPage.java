// Stand-in for com.mpaas.mriver.integration.page.MRPage of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.page;

import android.os.Bundle;

import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;

/** The container's page: an engine page that remembers when it was entered. */
public class MRPage extends PageNode {
    private long mPageStartTime;

    public MRPage(App app, String pageURI, Bundle startParams) {
        super(app, pageURI, startParams);
    }

    public long getPageStartTime() {
        return mPageStartTime;
    }

    public void setPageStartTime(long pageStartTime) {
        mPageStartTime = pageStartTime;
    }
}
