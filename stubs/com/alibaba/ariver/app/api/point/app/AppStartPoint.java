// Stand-in for com.alibaba.ariver.app.api.point.app.AppStartPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Told when an app starts. */
public interface AppStartPoint extends Extension {
    void onAppStart(App app);
}
