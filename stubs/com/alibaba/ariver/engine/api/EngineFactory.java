// Stand-in for com.alibaba.ariver.engine.api.EngineFactory of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Makes the engine an app's pages run on, by engine type. */
public interface EngineFactory extends Proxiable {
    String getEngineType(String engineType);

    RVEngine createEngine(String engineType, Node node, String appId);
}
