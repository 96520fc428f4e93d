// Stand-in for com.mpaas.mriver.integration.config.MRConfigServiceProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.config;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's config center, asked for a key's value (null: not set). */
public interface MRConfigServiceProxy extends Proxiable {
    String getConfig(String key);
}
