// Stand-in for com.mpaas.mriver.integration.view.menu.state.TinyAppActionStatePoint of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.view.menu.state;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface TinyAppActionStatePoint extends Extension {
    void registerStateListener(Page page, TinyAppActionStateListener listener);

    TinyAppActionState getCurrentState(Page page);
}
