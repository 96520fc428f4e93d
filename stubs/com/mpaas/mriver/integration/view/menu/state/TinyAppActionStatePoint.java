// Stand-in for com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.menu.state;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Keeps what a page's app is doing in the background (location, record, bluetooth, ...) for its menu. */
public interface TinyAppActionStatePoint extends Extension {
    void registerStateListener(Page page, TinyAppActionStateListener listener);

    TinyAppActionState getCurrentState(Page page);

    void setActionOn(Page page, String action);

    void setActionOn(Page page, String action, String subType);

    void setActionOff(Page page, String action);

    void setActionOff(Page page, String action, String subType);

    void removeAction(Page page, String action);

    void destroy(Page page);
}
