// Stand-in for com.alibaba.ariver.kernel.common.service.RVAccountService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.service;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The user the container runs for. */
public interface RVAccountService extends Proxiable {
    String getUserId();
}
