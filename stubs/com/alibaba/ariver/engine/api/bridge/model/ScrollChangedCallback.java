// Stand-in for com.alibaba.ariver.engine.api.bridge.model.ScrollChangedCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

public interface ScrollChangedCallback {
    void onScroll(int dx, int dy);
}
