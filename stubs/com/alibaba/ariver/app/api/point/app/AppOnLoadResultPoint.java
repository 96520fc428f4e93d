// Stand-in for com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** An app finished loading, with what loading it found. */
public interface AppOnLoadResultPoint extends Extension {
    void onLoadResult(App app, AppLoadResult appLoadResult);
}
