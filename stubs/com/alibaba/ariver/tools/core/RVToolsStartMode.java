// Stand-in for com.alibaba.ariver.tools.core.RVToolsStartMode of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core;

/** How tools run: connected to the IDE over the network, or offline on the device. */
public enum RVToolsStartMode {
    NETWORK, OFFLINE
}
