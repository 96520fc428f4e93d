// Stand-in for com.alibaba.ariver.kernel.common.multiinstance.InstanceType of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.multiinstance;

/** Which host the engine runs in; the value is reported as the platform type. */
public enum InstanceType {
    ALIPAY("ALIPAY"), MPAAS("MPAAS");

    private final String value;

    InstanceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
