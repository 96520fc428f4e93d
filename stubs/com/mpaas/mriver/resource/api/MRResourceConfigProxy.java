// Stand-in for com.mpaas.mriver.resource.api.MRResourceConfigProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The resource module's settings (request rates, pool limit), read through the engine's proxy registry. */
public interface MRResourceConfigProxy extends Proxiable {
    void init();

    String getConfig(String key, String defaultValue);

    void putConfig(String key, String value);
}
