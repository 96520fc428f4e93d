// Stand-in for com.alibaba.ariver.app.api.point.page.PageStartedPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told when a page's url starts loading. */
public interface PageStartedPoint extends Extension {
    void onStarted(String url);
}
