// Stand-in for com.alibaba.ariver.app.api.App of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.node.Node;

/** A running mini-program or H5 app in the engine. */
public interface App extends Node {
    String getAppId();

    Bundle getStartParams();

    Bundle getSceneParams();

    AppContext getAppContext();

    boolean isDestroyed();

    boolean isTinyApp();

    void exit();

    int getAlivePageCount();

    Page getActivePage();

    ExtensionManager getExtensionManager();
}
