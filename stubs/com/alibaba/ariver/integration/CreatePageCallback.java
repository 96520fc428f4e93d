// Stand-in for com.alibaba.ariver.integration.CreatePageCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration;

import com.alibaba.ariver.app.api.Page;

/** Gets a page made outside an app's own stack (the debug console's). */
public interface CreatePageCallback {
    void onPageCreate(Page page);
}
