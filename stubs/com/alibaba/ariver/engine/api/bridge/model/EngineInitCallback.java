// Stand-in for com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

/** Whether an engine's init succeeded. */
public interface EngineInitCallback {
    void initResult(boolean success, String message);
}
