// Stand-in for com.alibaba.ariver.app.api.AppManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Stack;

/** The running apps of the engine. */
public interface AppManager extends Proxiable {
    App findAppByAppId(String appId);

    /** The running app started with this token (null when none is). */
    App findAppByToken(long startToken);

    /** Makes an app (through the container's app factory), puts it on the stack and returns it, not yet started. */
    App startApp(String appId, android.os.Bundle startParams, android.os.Bundle sceneParams);

    App findTopAppById(String appId);

    /** The app on top (null when none runs). */
    App findTopApp();

    Stack<App> getAppStack();
}
