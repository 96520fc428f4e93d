/*
 * Builds a WebSocket URL from launch parameters: a link group string read from the Bundle and a
 * flag that selects between a secure online server and a plain staging server. An empty link group
 * gives a WebSocketInfo with an empty URL instead of a built one.
 */
package com.alibaba.ariver.tools.connect;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public final class IdeWebSocketInfoFetcher implements WebSocketInfoFetcher {

    private String linkGroup;
    private boolean useOnlineServer;

    public IdeWebSocketInfoFetcher(Bundle bundle) {
        linkGroup = BundleUtils.getString(bundle, "RVTools_linkGroup");
        // Defaults to true when the key is absent, selecting the wss scheme and the online host.
        useOnlineServer = BundleUtils.getBoolean(bundle, "useOnlineServer", true);
    }

    @Override
    public WebSocketInfo fetchWebSocketInfo() {
        if (TextUtils.isEmpty(linkGroup)) {
            RVLogger.e("RVTools_IDEWebSocketInfoFetcher", "empty link group");
            return new WebSocketInfo("");
        }
        String url = buildUrl();
        return new WebSocketInfo(url);
    }

    private String buildUrl() {
        // LINK_GROUP occurs twice, and replaceAll fills both occurrences with the same value.
        String urlTemp = "${SCHEME}://${HOST}/group/connect/${LINK_GROUP}?scene=devMockTool&roleType=TINYAPP&roleId=${LINK_GROUP}";
        return urlTemp
                .replaceAll("\\$\\{SCHEME\\}", useOnlineServer ? "wss" : "ws")
                .replaceAll("\\$\\{HOST\\}", useOnlineServer ? "tools-server.example" : "tools-server-staging.example")
                .replaceAll("\\$\\{LINK_GROUP\\}", linkGroup);
    }
}
