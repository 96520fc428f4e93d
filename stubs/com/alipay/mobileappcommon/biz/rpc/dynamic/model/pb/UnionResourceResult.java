// Stand-in for com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceResult of the mPaaS dynamic-release SDK, which no registry serves.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

/** The release server's answer. */
public class UnionResourceResult {
    public boolean success;
    public String message;
    public java.util.List<UnionResourceInfo> info;
}
