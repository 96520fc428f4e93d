// Stand-in for com.alibaba.ariver.app.api.point.app.AppPausePoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told when an app goes to the background. */
public interface AppPausePoint extends Extension {
    void onAppPause(App app);
}
