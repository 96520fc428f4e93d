// Stand-in for com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionExtraData of the mPaaS dynamic-release SDK, which no registry serves.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

/** One key/value of a resource listing. */
public class UnionExtraData {
    public String key;
    public String value;
}
