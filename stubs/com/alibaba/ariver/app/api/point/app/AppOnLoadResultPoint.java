// Stand-in for com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppOnLoadResultPoint extends Extension {
    void onLoadResult(App app, boolean success, String message);
}
