// Stand-in for com.alibaba.ariver.app.api.ui.tabbar.TabBar of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui.tabbar;

import com.alibaba.ariver.app.api.Page;

/** The tab bar of a tab-based app. */
public interface TabBar {
    boolean isTabPage(Page page);
}
