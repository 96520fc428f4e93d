// Stand-in for com.alibaba.ariver.app.api.point.app.BackKeyDownPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** Asked on the back key; true takes the key. */
public interface BackKeyDownPoint extends Extension {
    Boolean intercept(App app);
}
