// Stand-in for com.alibaba.ariver.engine.api.RVEngine of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.engine.api.bridge.NativeBridge;

/** The engine that runs an app's pages. */
public interface RVEngine {
    NativeBridge getBridge();
}
