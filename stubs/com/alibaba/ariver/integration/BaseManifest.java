// Stand-in for com.alibaba.ariver.integration.BaseManifest of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration;

import com.alibaba.ariver.kernel.api.extension.registry.EmbedViewMetaInfo;
import com.alibaba.ariver.kernel.api.extension.registry.ExtensionMetaInfo;
import com.alibaba.ariver.resource.api.appinfo.AppUpdaterFactory;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's own manifest: each getter gives a fresh list (or map) for a subclass to add to; the
 * JS-API list starts with the engine's common abilities (NFC, multicast DNS, route search) and the
 * IDE tools' resource fetch.
 */
public class BaseManifest implements RVManifest {
    @Override
    public List<IProxyManifest> getProxies() {
        return new ArrayList<>();
    }

    @Override
    public List<BridgeExtensionManifest> getBridgeExtensions() {
        List<BridgeExtensionManifest> list = new ArrayList<>();
        list.add(BridgeExtensionManifest.makeRaw("com-alibaba-ariver-commonability",
                "com.alibaba.ariver.commonability.nfc.jsapi.NFCBridgeExtension",
                Arrays.asList("getNFCAdapter", "enableNFC", "startNFCDiscovery", "stopNFCDiscovery", "getNFCTag",
                        "connectNFC", "closeNFC", "setNFCTimeout", "transceiveNFC", "getNFCMaxTransceiveLength",
                        "getIsoDepHistoricalBytes", "getNfcAAtqa", "getNfcASak", "writeNdefMessage")));
        list.add(BridgeExtensionManifest.makeRaw("com-alibaba-ariver-commonability",
                "com.alibaba.ariver.commonability.mdns.jsapi.MultiCastDNSBridgeExtension",
                Arrays.asList("startLocalServiceDiscovery", "stopLocalServiceDiscovery"), App.class));
        list.add(BridgeExtensionManifest.makeRaw("com-alibaba-ariver-commonability",
                "com.alibaba.ariver.commonability.map.jsapi.CalculateRouteExtension",
                Arrays.asList("calculateRoute"), Page.class));
        list.add(BridgeExtensionManifest.makeRaw("com-alibaba-ariver-tools",
                "com.alibaba.ariver.tools.extension.RVToolsResourceExtension",
                Arrays.asList("rvToolsFetchResource"), Page.class));
        return list;
    }

    @Override
    public List<ExtensionMetaInfo> getExtensions() {
        return new ArrayList<>();
    }

    @Override
    public List<AppUpdaterFactory.Rule> getAppUpdaterRules() {
        return new ArrayList<>();
    }

    @Override
    public Map<String, EmbedViewMetaInfo> getEmbedViews() {
        return new HashMap<>();
    }
}
