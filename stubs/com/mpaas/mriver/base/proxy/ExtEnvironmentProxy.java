// Stand-in for com.mpaas.mriver.base.proxy.ExtEnvironmentProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's environment for pages: the user agent they are loaded with. */
public interface ExtEnvironmentProxy extends Proxiable {
    String getUserAgent();
}
