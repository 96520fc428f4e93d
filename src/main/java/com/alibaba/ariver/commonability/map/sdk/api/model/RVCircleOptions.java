/*
 * Fluent builder for circle overlay options that forwards each setting to an SDK circle-options
 * object created by the factory of the given MapSDKContext. When the context is null or has no
 * factory, no SDK object exists. Every setter then does nothing but still returns this, so call
 * chains keep working.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVCircleOptions extends RVMapSDKNode<ICircleOptions> {

    private static final String TAG = "RVCircleOptions";

    /**
     * A null owner only logs a warning; mSDKNode is not assigned here in that case, leaving the
     * builder inert.
     */
    public RVCircleOptions(MapSDKContext owner) {
        super(owner);
        if (null == owner) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }

        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        mSDKNode = null != factory ? factory.newCircleOptions() : null;
    }

    public RVCircleOptions center(RVLatLng position) {
        if (null != mSDKNode) {
            // A null center is ignored rather than forwarded, so the SDK object keeps whatever
            // center it had before.
            if (null != position) {
                mSDKNode.center(position.getSDKNode());
            }
        }
        return this;
    }

    public RVCircleOptions radius(double radius) {
        if (null != mSDKNode) {
            mSDKNode.radius(radius);
        }
        return this;
    }

    public RVCircleOptions strokeWidth(float width) {
        if (null != mSDKNode) {
            mSDKNode.strokeWidth(width);
        }
        return this;
    }

    public RVCircleOptions strokeColor(int strokeColor) {
        if (null != mSDKNode) {
            mSDKNode.strokeColor(strokeColor);
        }
        return this;
    }

    public RVCircleOptions fillColor(int fillColor) {
        if (null != mSDKNode) {
            mSDKNode.fillColor(fillColor);
        }
        return this;
    }
}
