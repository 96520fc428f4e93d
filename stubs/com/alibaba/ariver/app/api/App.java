// Stand-in for com.alibaba.ariver.app.api.App of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.api.extension.ExtensionManager;
import com.alibaba.ariver.kernel.api.node.Node;

/** A running mini-program or H5 app in the engine. */
public interface App extends Node {
    String getAppId();

    /** The app's version (its record's, once prepared; null before). */
    String getAppVersion();

    /** The app's type as its record gives it (e.g. NATIVE_CUBE; null when unknown). */
    String getAppType();

    /** The token the app was started with (it names the app's start across the engine). */
    long getStartToken();

    /** The URL the app was started on. */
    String getStartUrl();

    /** True while only the app's first page is open. */
    boolean isFirstPage();

    int getChildCount();

    Page getPageByIndex(int index);

    void start();

    /** Starts the app again from its server's newest version (the parameters, or its own when null). */
    void restartFromServer(Bundle startParams);

    void pause();

    void resume();

    /** Goes back one page; false when there is none to go back from. */
    boolean backPressed();

    void onUserInteraction();

    void onUserLeaveHint();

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
