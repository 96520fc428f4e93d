// Stand-in for com.mpaas.mriver.resource.plugin.model.QueryValidPluginsRequestPbPB of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.plugin.model;

/** Request of the plugin RPC: which plugins may these apps use. */
public class QueryValidPluginsRequestPbPB {
    public String uid;
    public com.mpaas.mriver.resource.plugin.model.pb.PlatformTypePB platform;
    public String productId;
    public String productVersion;
    public String releaseVersion;
    public String utdid;
    public String clientId;
    public String phoneBrand;
    public String phoneModel;
    public String osVersion;
    public String extraInfo;
    public java.util.List<String> miniList;
}
