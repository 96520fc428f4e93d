// Stand-in for com.mpaas.mriver.base.proxy.PackageSignKeyProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The public key app packages are verified with (null: packages are not verified). */
public interface PackageSignKeyProxy extends Proxiable {
    String getSignKey();
}
