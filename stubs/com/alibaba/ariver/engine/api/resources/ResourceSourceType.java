// Stand-in for com.alibaba.ariver.engine.api.resources.ResourceSourceType of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.resources;

/** Where a served resource came from: the app's package, the network, or the package's fallback address. */
public enum ResourceSourceType {
    LOCAL,
    ONLINE,
    FALLBACK
}
