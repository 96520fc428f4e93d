// Stand-in for com.alibaba.ariver.app.api.point.app.BackKeyDownPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** The back key went down in an app; true when an extension took it. */
public interface BackKeyDownPoint extends Extension {
    Boolean intercept(App app);
}
