// Stand-in for com.alibaba.ariver.app.api.point.app.AppExitPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told when an app exits. */
public interface AppExitPoint extends Extension {
    void onAppExit(App app);
}
