// Stand-in for com.alibaba.ariver.engine.api.bridge.model.ExitCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

/** Told when the checks before a page exits are done (intercepted: the exit is held back). */
public interface ExitCallback {
    void afterProcess(boolean intercepted);
}
