// Stand-in for com.alibaba.ariver.app.api.activity.StartAction of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.api.activity;

/** What the container does when it opens an app: start it, show its loading view, or its error. */
public enum StartAction {
    DIRECT_START,
    SHOW_LOADING,
    SHOW_ERROR
}
