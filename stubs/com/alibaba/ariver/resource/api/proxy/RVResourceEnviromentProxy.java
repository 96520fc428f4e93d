// Stand-in for com.alibaba.ariver.resource.api.proxy.RVResourceEnviromentProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** What package verification needs from the host: the signing public keys and the config variable. */
public interface RVResourceEnviromentProxy extends Proxiable {
    String getNewSignPublicKey();

    String getLegacySignPublicKey();

    String getConfigVariable();
}
