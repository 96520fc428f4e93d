// Stand-in for com.mpaas.mriver.engine.extensions.page.PageFinishedPoint of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** The page's web content finished loading. */
public interface PageFinishedPoint extends Extension {
    void onPageFinish(PageFinishedContext context);
}
