// Stand-in for com.mpaas.mriver.engine.cube.utils.CubeUAUtil of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.cube.utils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

/** The user agent Cube pages send: the system's, with the container's product mark. */
public final class CubeUAUtil {
    private CubeUAUtil() {
    }

    public static String getUA() {
        String ua = System.getProperty("http.agent", "");
        RVEnvironmentService env = RVProxy.get(RVEnvironmentService.class, true);
        String product = env == null ? null : env.getProductId();
        return product == null ? ua + " MiniProgram" : ua + " MiniProgram " + product;
    }
}
