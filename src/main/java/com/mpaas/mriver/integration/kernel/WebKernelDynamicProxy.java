/*
 * Proxy contract reporting whether the dynamic web kernel is ready.
 */
package com.mpaas.mriver.integration.kernel;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface WebKernelDynamicProxy extends Proxiable {

    boolean isKernelAvailable();

}
