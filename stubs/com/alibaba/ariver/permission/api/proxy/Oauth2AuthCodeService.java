// Stand-in for com.alibaba.ariver.permission.api.proxy.Oauth2AuthCodeService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.api.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** Gets an open-auth code for an app (the open SDK's service). */
public interface Oauth2AuthCodeService extends Proxiable {
}
