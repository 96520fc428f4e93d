// Stand-in for com.alibaba.ariver.tools.core.RVToolsConfig of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's switch for tools started from a home-screen scan. */
public interface RVToolsConfig extends Proxiable {
    boolean isEnable(Bundle startParams);
}
