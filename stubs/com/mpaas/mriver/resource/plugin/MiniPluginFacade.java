// Stand-in for com.mpaas.mriver.resource.plugin.MiniPluginFacade of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.resource.plugin;

import com.mpaas.mriver.resource.plugin.model.MiniPluginRequestPB;
import com.mpaas.mriver.resource.plugin.model.MiniPluginRespPB;
import com.mpaas.mriver.resource.plugin.model.QueryValidPluginsRequestPbPB;
import com.mpaas.mriver.resource.plugin.model.ValidPluginsRespPbPB;

/** The package server's plugin RPC interface (operation types as the server names them). */
public interface MiniPluginFacade {
    @com.alipay.mobile.framework.service.annotation.OperationType("alipay.mappconfig.queryValidPlugins")
    ValidPluginsRespPbPB queryValidPlugins(QueryValidPluginsRequestPbPB request);

    @com.alipay.mobile.framework.service.annotation.OperationType("alipay.mappconfig.getMiniPluginInfo")
    MiniPluginRespPB getMiniPluginInfo(MiniPluginRequestPB request);
}
