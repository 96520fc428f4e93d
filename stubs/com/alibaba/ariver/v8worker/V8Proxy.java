// Stand-in for com.alibaba.ariver.v8worker.V8Proxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.v8worker;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The V8 runtime behind JSI workers. */
public interface V8Proxy extends Proxiable {
    boolean isV8Available();
}
