// Stand-in for com.alibaba.ariver.resource.api.extension.ResourceFinishLoadPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told when a page's resource finished loading, with its size and the time. */
public interface ResourceFinishLoadPoint extends Extension {
    void onResourceFinishLoad(Page page, String url, long size, long time);
}
