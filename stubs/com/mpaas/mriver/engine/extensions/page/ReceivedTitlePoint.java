// Stand-in for com.mpaas.mriver.engine.extensions.page.ReceivedTitlePoint of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

/** The page's document title arrived. */
public interface ReceivedTitlePoint extends Extension {
    void onReceivedTitle(String title, String renderTitle);
}
