// Stand-in for com.alibaba.ariver.commonability.map.MapSDKProxyPool of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map;

import com.alibaba.ariver.app.api.monitor.RVMonitor;
import com.alibaba.ariver.commonability.core.ProxyReference;
import com.alibaba.ariver.commonability.map.api.bundle.RVMapBundleService;
import com.alibaba.ariver.commonability.map.api.log.RVMapSpmTracker;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.amap2d.IAMap2DSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.amap3d.IAMap3DSDKFactoryV7;
import com.alibaba.ariver.commonability.map.api.sdk.baidu.IBaiduSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.google.IGoogleSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.web.IWebMapSDKFactory;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

/** The proxies the map SDK layer looks up (each through RVProxy, cached softly). */
public class MapSDKProxyPool {
    public static final MapSDKProxyPool INSTANCE = new MapSDKProxyPool();

    public final ProxyReference<RVConfigService> configService = new ProxyReference<>(RVConfigService.class);
    public final ProxyReference<IAMap3DSDKFactory> aMap3DSDKFactory = new ProxyReference<>(IAMap3DSDKFactory.class);
    public final ProxyReference<IAMap3DSDKFactoryV7> aMap3DSDKFactoryV7 = new ProxyReference<>(IAMap3DSDKFactoryV7.class);
    public final ProxyReference<IAMap2DSDKFactory> aMap2DSDKFactory = new ProxyReference<>(IAMap2DSDKFactory.class);
    public final ProxyReference<IGoogleSDKFactory> googleSDKFactory = new ProxyReference<>(IGoogleSDKFactory.class);
    public final ProxyReference<IBaiduSDKFactory> baiduSDKFactory = new ProxyReference<>(IBaiduSDKFactory.class);
    public final ProxyReference<IWebMapSDKFactory> webMapSDKFactory = new ProxyReference<>(IWebMapSDKFactory.class);
    public final ProxyReference<ILimitedMapSDKFactory> limitedMapSDKFactory = new ProxyReference<>(ILimitedMapSDKFactory.class);
    public final ProxyReference<IMapBoxSDKFactory> mapBoxSDKFactory = new ProxyReference<>(IMapBoxSDKFactory.class);
    public final ProxyReference<RVMapBundleService> mapBundleService = new ProxyReference<>(RVMapBundleService.class);
    public final ProxyReference<RVMapSpmTracker> mapSpmTracker = new ProxyReference<>(RVMapSpmTracker.class);
    public final ProxyReference<RVMonitor> monitor = new ProxyReference<>(RVMonitor.class);

    private MapSDKProxyPool() {
    }
}
