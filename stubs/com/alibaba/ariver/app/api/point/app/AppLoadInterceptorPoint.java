// Stand-in for com.alibaba.ariver.app.api.point.app.AppLoadInterceptorPoint of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.point.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.kernel.api.extension.Extension;

/** An app is about to load: extensions may settle its type and parameters. */
public interface AppLoadInterceptorPoint extends Extension {
    void intercept(String appId, Bundle startParams, Bundle sceneParams, AppLoadResult appLoadResult);
}
