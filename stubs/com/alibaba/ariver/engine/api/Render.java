// Stand-in for com.alibaba.ariver.engine.api.Render of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.model.LoadParams;
import com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback;
import android.view.View;

import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.fastjson.JSONObject;

/** What draws a page (a web view for H5 and mini-programs). */
public interface Render {
    void load(LoadParams params);

    /** The page drawn (null for a render not bound to one). */
    com.alibaba.ariver.app.api.Page getPage();

    View getView();

    /** The activity the page is shown in. */
    android.app.Activity getActivity();

    int getScrollY();

    void setScrollChangedCallback(ScrollChangedCallback callback);

    /** Sends an event with its data to the page's JS; the callback gets the page's answer. */
    void sendEvent(String event, JSONObject data, SendToRenderCallback callback);

    /** The render's id: its page's node id. */
    default String getRenderId() {
        com.alibaba.ariver.app.api.Page page = getPage();
        return page == null ? null : String.valueOf(page.getNodeId());
    }

    /** The user agent the page's view sends, or null when not known. */
    default String getUserAgent() {
        return null;
    }

    /** The channel to the page's JS (null while the render has none). */
    default com.alibaba.ariver.engine.api.bridge.RenderBridge getRenderBridge() {
        return null;
    }
}
