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

    void setAppType(String appType);

    /** The token the app was started with (it names the app's start across the engine). */
    long getStartToken();

    int getChildCount();

    Page getPageByIndex(int index);

    void start();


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

    /** Told once when a page of the app is ready (added). */
    interface PageReadyListener {
        void onPageReady(Page page);
    }

    /** Runs the listener when the next page is added (at once when the app has an active page). */
    void addPageReadyListener(PageReadyListener listener);

    ExtensionManager getExtensionManager();

    /** The url the app was started with (its "url" start param). */
    default String getStartUrl() {
        Bundle params = getStartParams();
        return params == null ? null : params.getString("url");
    }

    /** Whether the app has exited (is destroyed). */
    default boolean isExited() {
        return isDestroyed();
    }

    /** Whether the app shows its first page only. */
    default boolean isFirstPage() {
        return getAlivePageCount() <= 1;
    }

    /** The engine of the app, when it runs on one the tools can reach. */
    default com.alibaba.ariver.engine.api.RVEngine getEngineProxy() {
        return null;
    }

    /** Starts the app again with these start params, its package fetched anew. */
    default void restartFromServer(Bundle startParams) {
        exit();
        com.alibaba.ariver.integration.RVMain.startApp(getAppContext() == null ? null : getAppContext().getContext(), getAppId(), startParams, getSceneParams());
    }
}
