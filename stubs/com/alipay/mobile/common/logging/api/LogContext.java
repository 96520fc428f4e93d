// Stand-in for com.alipay.mobile.common.logging.api.LogContext of the mPaaS framework, which no registry serves.
package com.alipay.mobile.common.logging.api;

/** The log context of the framework: the user the logs are written for. */
public class LogContext {
    private volatile String mUserId;

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
