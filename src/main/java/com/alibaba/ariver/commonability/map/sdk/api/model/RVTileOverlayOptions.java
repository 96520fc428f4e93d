/*
 * Wraps a tile overlay options object from the map SDK chosen for a given context and exposes
 * chainable setters that forward to it. The constructor asks MapSDKManager for the factory
 * matching the context and keeps the object from newTileOverlayOptions in mSDKNode. Every setter
 * checks mSDKNode for null and returns this, so a missing context or factory turns all calls into
 * silent no-ops rather than errors. The generic tileProvider overload picks the binary or URL
 * overload by runtime type, and a null provider clears the current one.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * 显示在地图上的瓦片图层的配置选项类。
 */
public class RVTileOverlayOptions extends RVMapSDKNode<ITileOverlayOptions> {
    private static final String TAG = "RVTileOverlayOptions";

    public RVTileOverlayOptions(MapSDKContext context) {
        super(context);
        // Without a context no factory can be looked up, so construction stops after logging and
        // the setters below rely on their null checks.
        if (context == null) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }

        IMapSDKFactory sdkFactory = MapSDKManager.INSTANCE.getFactoryByContext(context);
        // An unknown context can yield no factory; mSDKNode is then null and every setter only
        // returns this.
        mSDKNode = sdkFactory != null ? sdkFactory.newTileOverlayOptions() : null;
    }

    /**
     * 设置是否启动磁盘缓存
     *
     * @param enable 是否启动磁盘缓存
     */
    public RVTileOverlayOptions diskCacheEnabled(boolean enable) {
        if (mSDKNode != null) {
            mSDKNode.diskCacheEnabled(enable);
        }
        return this;
    }

    /**
     * 设置磁盘缓存路径。
     *
     * @param dir 磁盘缓存路径
     */
    public RVTileOverlayOptions diskCacheDir(String dir) {
        if (mSDKNode != null) {
            mSDKNode.diskCacheDir(dir);
        }
        return this;
    }

    /**
     * 磁盘缓存最大容量。
     *
     * @param size 磁盘缓存最大容量
     */
    public RVTileOverlayOptions diskCacheSize(int size) {
        if (mSDKNode != null) {
            mSDKNode.diskCacheSize(size);
        }
        return this;
    }

    /**
     * 设置是否启动内存缓存
     *
     * @param enable 是否启动内存缓存
     */
    public RVTileOverlayOptions memoryCacheEnabled(boolean enable) {
        if (mSDKNode != null) {
            mSDKNode.memoryCacheEnabled(enable);
        }
        return this;
    }

    /**
     * 内存缓存最大容量。
     *
     * @param size 内存缓存最大容量
     */
    public RVTileOverlayOptions memCacheSize(int size) {
        if (mSDKNode != null) {
            mSDKNode.memCacheSize(size);
        }
        return this;
    }

    /**
     * 设置当前瓦片图的层级。
     *
     * @param zIndex 瓦片图图层的层级
     */
    public RVTileOverlayOptions zIndex(float zIndex) {
        if (mSDKNode != null) {
            mSDKNode.zIndex(zIndex);
        }
        return this;
    }

    /**
     * 设置瓦片图的提供者。可以是URL形式，也可以是BINARY形式。
     *
     * @param tileProvider 获取瓦片图的提供者引擎。
     */
    public RVTileOverlayOptions tileProvider(RVTileProvider tileProvider) {
        if (mSDKNode != null) {
            // The cast is needed because a bare null would match both SDK overloads; clearing goes
            // through the binary-provider overload.
            if (tileProvider == null) {
                mSDKNode.tileProvider((ITileOverlayOptions.IBinaryTileProvider)null);
            } else if (tileProvider instanceof RVBinaryTileProvider) {
                tileProvider((RVBinaryTileProvider)tileProvider);
            } else if (tileProvider instanceof RVUrlTileProvider) {
                tileProvider((RVUrlTileProvider)tileProvider);
            } else {
                // Any other RVTileProvider subclass is logged and leaves the SDK provider
                // unchanged.
                RVLogger.w(TAG, "provider is not found " + tileProvider.getClass());
            }
        }
        return this;
    }

    /**
     * 设置瓦片图的提供者。
     *
     * @param tileProvider 获取瓦片图的提供者引擎。
     */
    public RVTileOverlayOptions tileProvider(RVUrlTileProvider tileProvider) {
        if (mSDKNode != null) {
            if (tileProvider == null) {
                // The cast selects the URL-provider overload of the SDK interface for a bare null.
                mSDKNode.tileProvider((ITileOverlayOptions.IUrlTileProvider)null);
            } else {
                // The wrapper is passed directly, so RVUrlTileProvider must be accepted by an
                // ITileOverlayOptions overload for this call to compile.
                mSDKNode.tileProvider(tileProvider);
            }
        }
        return this;
    }

    /**
     * 设置二进制形式的瓦片图的提供者。
     *
     * @param tileProvider 获取瓦片图的提供者引擎。
     */
    public RVTileOverlayOptions tileProvider(RVBinaryTileProvider tileProvider) {
        if (mSDKNode != null) {
            if (tileProvider == null) {
                mSDKNode.tileProvider((ITileOverlayOptions.IBinaryTileProvider)null);
            } else {
                // As with the URL case, the binary wrapper itself is handed to the SDK options
                // object.
                mSDKNode.tileProvider(tileProvider);
            }
        }
        return this;
    }
}
