// Stand-in for com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb.UnionResourceItem of the mPaaS dynamic-release SDK, which no registry serves.
package com.alipay.mobileappcommon.biz.rpc.dynamic.model.pb;

/** One resource (app package) of the release server: id, version, file, diff, extra data. */
public class UnionResourceItem {
    public String resId;
    public String resVersion;
    public String fileUrl;
    public String diffUrl;
    public java.util.List<UnionExtraData> resExtraData;
}
