// Stand-in for com.alibaba.ariver.resource.api.models.ValidPluginInfo of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.models;

import java.util.List;

/** The plugins an app may use. */
public class ValidPluginInfo {
    public String appId;
    public List<String> pluginIdList;
}
