// Stand-in for com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceInfo of the mPaaS dynamic-release SDK, which no registry serves.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

/** The resources of one biz type. */
public class UnionResourceInfo {
    public String bizType;
    public boolean success;
    public String message;
    public java.util.List<UnionResourceItem> item;
}
