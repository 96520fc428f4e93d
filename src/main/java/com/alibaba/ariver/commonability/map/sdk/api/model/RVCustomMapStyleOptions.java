/*
 * Wraps the SDK's custom map style options for one MapSDKContext. It covers enabling the style and
 * setting its id and the paths of its data, texture, extra and oversea data files. The wrapped
 * object comes from the context's factory, and any Throwable raised while creating it is logged,
 * so construction does not throw. Without a wrapped object the setters only return this for
 * chaining, and isEnable reports false.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVCustomMapStyleOptions extends RVMapSDKNode<ICustomMapStyleOptions> {

    private static final String TAG = "RVCustomMapStyleOptions";

    public RVCustomMapStyleOptions(MapSDKContext owner) {
        super(owner);
        if (null == owner) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        // Catching Throwable covers errors as well as exceptions thrown by the factory; after a
        // failure mSDKNode is not assigned here and every setter becomes a no-op.
        try {
            mSDKNode = null != factory ? factory.newCustomMapStyleOptions() : null;
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
    }

    /**
     * Reports false both when the style is disabled and when no SDK object exists, so callers
     * cannot tell these two cases apart from this value.
     */
    public boolean isEnable() {
        if (null != mSDKNode) {
            return mSDKNode.isEnable();
        }
        return false;
    }

    public RVCustomMapStyleOptions setEnable(boolean enable) {
        if (null != mSDKNode) {
            mSDKNode.setEnable(enable);
        }
        return this;
    }

    public RVCustomMapStyleOptions setStyleId(String styleId) {
        if (null != mSDKNode) {
            mSDKNode.setStyleId(styleId);
        }
        return this;
    }

    public RVCustomMapStyleOptions setStyleDataPath(String styleDataPath) {
        if (null != mSDKNode) {
            mSDKNode.setStyleDataPath(styleDataPath);
        }
        return this;
    }

    public RVCustomMapStyleOptions setStyleTexturePath(String styleTexturePath) {
        if (null != mSDKNode) {
            mSDKNode.setStyleTexturePath(styleTexturePath);
        }
        return this;
    }

    public RVCustomMapStyleOptions setStyleExtraPath(String styleExtraPath) {
        if (null != mSDKNode) {
            mSDKNode.setStyleExtraPath(styleExtraPath);
        }
        return this;
    }

    public RVCustomMapStyleOptions setStyleDataOverseaPath(String overseaPath) {
        if (null != mSDKNode) {
            mSDKNode.setStyleDataOverseaPath(overseaPath);
        }
        return this;
    }
}
