// Stand-in for com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.api.legacy;

import com.alibaba.ariver.resource.api.models.PluginModel;

import java.util.List;

/** The package server's answer to a plugin query (code 100 on success). */
public class LegacyPluginInfoRes {
    public int code;
    public String msg;
    public List<PluginModel> plugins;
}
