// Stand-in for com.alibaba.ariver.commonability.map.MapProxyPool of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map;

import com.alibaba.ariver.commonability.core.ProxyReference;
import com.alibaba.ariver.commonability.map.api.net.RVMapImageService;
import com.alibaba.ariver.commonability.map.google.IGoogleEmbedMapService;

/** The host services the map component looks up (each through RVProxy). */
public class MapProxyPool {
    public static final MapProxyPool INSTANCE = new MapProxyPool();

    public final ProxyReference<RVMapImageService> mapImageService = new ProxyReference<>(RVMapImageService.class);
    public final ProxyReference<IGoogleEmbedMapService> googleEmbedMapService = new ProxyReference<>(IGoogleEmbedMapService.class);

    private MapProxyPool() {
    }
}
