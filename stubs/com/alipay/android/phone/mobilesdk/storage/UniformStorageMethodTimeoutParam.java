// Stand-in for com.alipay.android.phone.mobilesdk.storage.UniformStorageMethodTimeoutParam of the mPaaS storage SDK, which no registry serves.
package com.alipay.android.phone.mobilesdk.storage;

/** One slow storage call: who made it (business, class, method and its parameter count) and how long it took. */
public class UniformStorageMethodTimeoutParam {
    public String bizType;
    public String className;
    public String methodName;
    public int methodParamNum;
    public long spendTime;
}
