// Stand-in for com.alibaba.ariver.console.RVDebugConsoleProxy of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.console;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The debug console (vConsole) toggle of an app. */
public interface RVDebugConsoleProxy extends Proxiable {
    boolean getToggleButtonVisible(String appId);

    void setToggleButtonVisible(String appId, boolean visible);
}
