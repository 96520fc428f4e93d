// Stand-in for com.mpaas.mriver.base.proxy.AppPrepareInterceptProxy of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.base.proxy;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.prepare.StepInterceptor;

/** A host's extra interceptor for the prepare steps of every app start. */
public interface AppPrepareInterceptProxy extends Proxiable {
    StepInterceptor createInterceptor();
}
