// Stand-in for com.alibaba.ariver.tools.core.permission.RVToolsChannel of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.core.permission;

/** How an app with tools was started. */
public enum RVToolsChannel {
    UNKNOWN("unknown", "unknown"),
    ASSISTANT_SCAN("assistantScan", "assistant scan"),
    ALIPAY_HOME_SCAN("homeScan", "home scan"),
    START_BY_OTHER_TOOLS("otherTools", "other tools");

    private final String name;
    private final String label;

    RVToolsChannel(String name, String label) {
        this.name = name;
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }
}
