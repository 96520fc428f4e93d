// Stand-in for com.alibaba.ariver.tools.connect.DefaultWebSocketInfoFetcher of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.tools.connect;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

/** The server the host's config names ("rvtools_websocket_url"); empty when none. */
public class DefaultWebSocketInfoFetcher implements WebSocketInfoFetcher {
    @Override
    public WebSocketInfo fetchWebSocketInfo() {
        RVConfigService config = RVProxy.get(RVConfigService.class);
        return new WebSocketInfo(config == null ? "" : config.getConfig("rvtools_websocket_url", ""));
    }
}
