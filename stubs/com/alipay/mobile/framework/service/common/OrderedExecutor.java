// Stand-in for com.alipay.mobile.framework.service.common.OrderedExecutor of the mPaaS framework, which no registry serves.
package com.alipay.mobile.framework.service.common;

/** Runs tasks of one key one after another. */
public interface OrderedExecutor {
    void submit(String key, Runnable task);
}
