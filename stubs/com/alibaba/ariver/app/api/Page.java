// Stand-in for com.alibaba.ariver.app.api.Page of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.Node;

/** One page of an app. */
public interface Page extends Node {
    App getApp();

    /** True for a page shown inside another page (a web-view component), not on its own. */
    boolean isUseForEmbed();

    void pause();

    void resume();

    boolean isPaused();

    Render getRender();

    Bundle getStartParams();

    /** The scene parameters of the page's app. */
    Bundle getSceneParams();

    EmbedType getEmbedType();

    String getPageURI();

    /** The page's id (its node id). */
    default long getPageId() {
        return getNodeId();
    }

    /** The url the page was opened with, before redirects. */
    default String getOriginalURI() {
        return getPageURI();
    }

    PageContext getPageContext();

    /** Ends the page: it lets go of its render and context. */
    void destroy();

    /** Closes the page (animated or not); afterwards isExited() answers true. */
    void exit(boolean animated);

    boolean isExited();

    /** The page was torn down (destroy() ran). */
    boolean isDestroyed();

    /** The page's own back handling: no render history is kept here, so the page closes. */
    default void backPressed() {
        exit(true);
    }
}
