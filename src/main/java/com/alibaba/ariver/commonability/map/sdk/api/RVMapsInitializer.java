/*
 * Static entry points for map SDK setup: loading native resources, world map data, the exception
 * logger, and version lookup. Each call resolves the initializer from the factory of the given
 * context's SDK and does nothing when there is none. Any Throwable raised by the initializer is
 * logged and swallowed, so SDK failures are not passed back to the caller.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVSDKErrorLogger;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 地图初始化接口，用来加载地图SO和资源文件。
 *
 */
@SuppressWarnings("deprecation")
public class RVMapsInitializer {

    private static final String TAG = "RVMapsInitializer";

    /**
     * Returns null when no factory is registered for the context's SDK, which every public method
     * here treats as a silent no-op.
     */
    private static IMapsInitializer getMapsInitializer(MapSDKContext sdkContext) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(sdkContext);
        return factory != null ? factory.staticMapsInitializer() : null;
    }

    /**
     * RVSupportMapFragment calls this with the SDK it selected before it creates its fragment, so
     * loading happens ahead of fragment creation.
     */
    public static void initialize(MapSDKContext sdkContext, Context context) {
        IMapsInitializer initializer = getMapsInitializer(sdkContext);
        if (initializer != null) {
            try {
                initializer.initialize(context);
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
    }

    /**
     * @param sdkContext {@link RVAMap} 或其他地图sdk上下文
     * @param paramBoolean 是否加载世界栅格地图
     */
    public static void loadWorldGridMap(MapSDKContext sdkContext,
            boolean paramBoolean) {
        IMapsInitializer initializer = getMapsInitializer(sdkContext);
        if (initializer != null) {
            try {
                initializer.loadWorldGridMap(paramBoolean);
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
    }

    /**
     * @param sdkContext {@link RVAMap} 或其他地图sdk上下文
     * @param disable 是否禁用缓存地图数据的更新
     */
    public static void disableCachedMapDataUpdate(MapSDKContext sdkContext,
            boolean disable) {
        IMapsInitializer initializer = getMapsInitializer(sdkContext);
        if (initializer != null) {
            try {
                initializer.disableCachedMapDataUpdate(disable);
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
    }

    public static void setExceptionLogger(MapSDKContext sdkContext,
            final RVExceptionLogger logger) {
        IMapsInitializer initializer = getMapsInitializer(sdkContext);
        if (initializer != null) {
            try {
                // A null logger clears the SDK's logger instead of installing an adapter.
                if (logger == null) {
                    initializer.setExceptionLogger(null);
                } else {
                    // The adapter splits the two callbacks: general exceptions go to
                    // RVSDKErrorLogger, not to the supplied logger, while downloader errors reach
                    // the supplied logger with type and code unchanged.
                    initializer.setExceptionLogger(new IMapsInitializer.IExceptionLogger() {
                        @Override
                        public void onException(Throwable throwable) {
                            RVSDKErrorLogger.log(throwable);
                        }

                        @Override
                        public void onDownloaderException(int type, int code) {
                            logger.onDownloaderException(type, code);
                        }
                    });
                }
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
    }

    /**
     * 设置是否下载坐标转换库
     *
     * @param paramBoolean 是否下载 boolean
     */
    public static void setDownloadCoordinateConvertLibrary(MapSDKContext sdkContext, boolean paramBoolean) {
        IMapsInitializer initializer = getMapsInitializer(sdkContext);
        if (initializer != null) {
            try {
                initializer.setDownloadCoordinateConvertLibrary(paramBoolean);
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
    }

    /**
     * 获取当前地图集成 sdk Version
     *
     * @return String sdkVersion
     */
    public static String getVersion(MapSDKContext sdkContext) {
        IMapsInitializer initializer = getMapsInitializer(sdkContext);
        if (initializer != null) {
            try {
                return initializer.getVersion();
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
        // The empty string covers both a missing initializer and a failed call to the SDK.
        return "";
    }

    /**
     * 加载世界向量地图
     *
     * @param sdkContext {@link RVAMap} 或其他地图sdk上下文
     * @param paramBoolean 是否加载世界向量地图
     */
    public static void loadWorldVectorMap(MapSDKContext sdkContext,
            boolean paramBoolean) {
        IMapsInitializer initializer = getMapsInitializer(sdkContext);
        if (initializer != null) {
            try {
                initializer.loadWorldVectorMap(paramBoolean);
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
    }

}
