// Stand-in for com.alibaba.ariver.commonability.map.api.bundle.RVMapBundleService of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.api.bundle;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Loads the bundle that carries the map SDK, where the host splits it off. */
public interface RVMapBundleService extends Proxiable {
    void requireMapBundle();
}
