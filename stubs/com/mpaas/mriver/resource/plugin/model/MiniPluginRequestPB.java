// Stand-in for com.mpaas.mriver.resource.plugin.model.MiniPluginRequestPB of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.plugin.model;

/** Request of the plugin RPC: the listings of these plugins. */
public class MiniPluginRequestPB {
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
    public String netType;
    public java.util.List<PluginParamPB> resourceParam;
}
