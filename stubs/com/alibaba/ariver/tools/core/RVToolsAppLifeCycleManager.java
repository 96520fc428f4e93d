// Stand-in for com.alibaba.ariver.tools.core.RVToolsAppLifeCycleManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

import com.alibaba.ariver.app.api.App;

/** Whom tools tell when the debugged app hides or exits. */
public interface RVToolsAppLifeCycleManager {
    interface Listener {
        void onAppHide(App app);

        void onAppExit(App app);
    }

    void addListener(Listener listener);

    void removeListener(Listener listener);
}
