// Stand-in for com.alibaba.ariver.kernel.common.multiinstance.InstanceType of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.multiinstance;

/** Which host instance a manifest entry is for: this container is the default (mPaaS) one. */
public enum InstanceType {
    DEFAULT,
    ALIPAY
}
