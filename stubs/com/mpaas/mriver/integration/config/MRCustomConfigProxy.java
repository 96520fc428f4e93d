// Stand-in for com.mpaas.mriver.integration.config.MRCustomConfigProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.integration.config;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's own config values for the container (null: not set). */
public interface MRCustomConfigProxy extends Proxiable {
    String getConfig(String key);
}
