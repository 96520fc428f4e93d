// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.web.MapsInitializerImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the web map SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.web;

import android.content.Context;
import android.os.RemoteException;

import com.alibaba.ariver.commonability.map.MapSDKProxyPool;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapSDKFactory;
import com.alibaba.ariver.commonability.map.api.sdk.alipay.ILimitedMapsInitializerInvoker;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxMapsInitializerInvoker;
import com.alibaba.ariver.commonability.map.api.sdk.mapbox.IMapBoxSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.IMapsInitializer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.map.web.MapsInitializer;

/**
 * 适配 高德3D SDK 的 MapsInitializer 接口实现类
 */
public class MapsInitializerImpl extends WebMapSDKNode<MapsInitializer> implements IMapsInitializer<MapsInitializer> {

    private static final String TAG = "MapsInitializerImpl";

    /**
     * Wraps no instance because every call goes through static MapsInitializer methods.
     */
    public MapsInitializerImpl() {
        super(null);
    }

    /**
     * A RemoteException from the SDK is only logged, so callers cannot tell that initialization
     * failed.
     */
    @Override
    public void initialize(Context context) {
        try {
            MapsInitializer.initialize(context);
        } catch (RemoteException e) {
            RVLogger.e(TAG, e);
        }
    }

    @Override
    public void loadWorldGridMap(boolean loadWorldMap) {
        MapsInitializer.loadWorldGridMap(loadWorldMap);
    }

    /**
     * Does nothing unless the limited factory and its invoker are registered; any Throwable from
     * the invoker is logged and swallowed.
     */
    @Override
    public void disableCachedMapDataUpdate(boolean disable) {
        ILimitedMapSDKFactory limitedMapSDKFactory = MapSDKProxyPool.INSTANCE.limitedMapSDKFactory.get();
        if (limitedMapSDKFactory != null) {
            ILimitedMapsInitializerInvoker mapsInitializerInvoker = limitedMapSDKFactory.getMapsInitializerInvoker();
            if (mapsInitializerInvoker != null) {
                try {
                    mapsInitializerInvoker.disableCachedMapDataUpdate(this, disable);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
    }

    /**
     * Same guard as above: silently skipped when no invoker is registered, and invoker errors are
     * only logged.
     */
    @Override
    public void setExceptionLogger(IMapsInitializer.IExceptionLogger exceptionLogger) {
        ILimitedMapSDKFactory limitedMapSDKFactory = MapSDKProxyPool.INSTANCE.limitedMapSDKFactory.get();
        if (limitedMapSDKFactory != null) {
            ILimitedMapsInitializerInvoker mapsInitializerInvoker = limitedMapSDKFactory.getMapsInitializerInvoker();
            if (mapsInitializerInvoker != null) {
                try {
                    mapsInitializerInvoker.setExceptionLogger(this, exceptionLogger);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
    }

    @Override
    public void setDownloadCoordinateConvertLibrary(boolean download) {
        MapsInitializer.setDownloadCoordinateConvertLibrary(download);
    }

    @Override
    public String getVersion() {
        return MapsInitializer.getVersion();
    }

    /**
     * Unlike the view classes, this path catches and logs Throwable from the MapBox invoker
     * instead of letting it propagate.
     */
    @Override
    public void loadWorldVectorMap(boolean enable) {
        IMapBoxSDKFactory mapBoxSDKFactory = MapSDKProxyPool.INSTANCE.mapBoxSDKFactory.get();
        if (mapBoxSDKFactory != null) {
            IMapBoxMapsInitializerInvoker mapsInitializerInvoker = mapBoxSDKFactory.getMapsInitializerInvoker();
            if (mapsInitializerInvoker != null) {
                try {
                    mapsInitializerInvoker.loadWorldVectorMap(this, enable);
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }
        }
    }
}
