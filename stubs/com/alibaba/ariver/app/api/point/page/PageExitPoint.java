// Stand-in for com.alibaba.ariver.app.api.point.page.PageExitPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told when a page exits. */
public interface PageExitPoint extends Extension {
    void onPageExit(Page page);
}
