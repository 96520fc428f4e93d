// Stand-in for com.mpaas.mriver.resource.api.legacy.LegacyValidPluginInfoRes of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api.legacy;

import com.alibaba.ariver.resource.api.models.ValidPluginInfo;

import java.util.List;

/** The package server's answer to which plugins each app may use (code 100 on success). */
public class LegacyValidPluginInfoRes {
    public int code;
    public String msg;
    public List<ValidPluginInfo> validPluginInfos;
}
