// Stand-in for com.mpaas.mriver.engine.extensions.page.PageProcessPoint of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** The page's load progress changed. */
public interface PageProcessPoint extends Extension {
    void onProgressChanged(String url, int progress);
}
