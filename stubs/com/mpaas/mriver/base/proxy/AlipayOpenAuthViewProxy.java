// Stand-in for com.mpaas.mriver.base.proxy.AlipayOpenAuthViewProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The open SDK's authorisation view. */
public interface AlipayOpenAuthViewProxy extends Proxiable {
}
