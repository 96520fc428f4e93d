// Stand-in for com.alibaba.ariver.kernel.common.multiinstance.MultiInstanceUtils of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.multiinstance;

/** The engine instance of this host: this app embeds the engine as an mPaaS client. */
public final class MultiInstanceUtils {
    private MultiInstanceUtils() {
    }

    public static InstanceType getDefaultInstanceType() {
        return InstanceType.DEFAULT;
    }
}
