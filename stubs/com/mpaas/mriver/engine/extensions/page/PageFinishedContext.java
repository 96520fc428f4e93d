// Stand-in for com.mpaas.mriver.engine.extensions.page.PageFinishedContext of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.extensions.page;

/** What the web view knew when a page finished loading. */
public class PageFinishedContext {
    public String url;
    public String title;
    public int historySize;
    public int pageIndex;
    public boolean pageUpdated;
}
