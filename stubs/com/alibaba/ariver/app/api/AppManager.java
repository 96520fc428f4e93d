// Stand-in for com.alibaba.ariver.app.api.AppManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.Stack;

/** The running apps of the engine. */
public interface AppManager extends Proxiable {
    App findAppByAppId(String appId);

    App findTopAppById(String appId);

    /** The app on top (null when none runs). */
    App findTopApp();

    Stack<App> getAppStack();
}
