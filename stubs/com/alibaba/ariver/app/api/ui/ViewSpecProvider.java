// Stand-in for com.alibaba.ariver.app.api.ui.ViewSpecProvider of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.ui;

/** Sizes and colours of the container's views (title bar, tab bar). */
public interface ViewSpecProvider {
    int getTitleBarHeight();
}
