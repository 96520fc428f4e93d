// Stand-in for com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

/** Whether an engine's setup succeeded. */
public interface EngineSetupCallback {
    void setupResult(boolean success, String message);
}
