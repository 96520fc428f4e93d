// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.SupportMapFragmentImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMap;
import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.ISupportMapFragment;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;

/**
 * The AMap 2D SDK's SupportMapFragment. It extends the old support library's Fragment, which this
 * build does not carry, so the fragment and its map are reached by name at run time.
 */
public class SupportMapFragmentImpl extends AMap2DSDKNode<Object> implements ISupportMapFragment<Object> {
    private static final String TAG = "SupportMapFragmentImpl";
    private static final String FRAGMENT_CLASS = "com.amap.api.maps2d.SupportMapFragment";

    protected IAMap mMap;

    public SupportMapFragmentImpl() {
        super(newFragment(null));
    }

    public SupportMapFragmentImpl(IAMapOptions options) {
        super(newFragment(options != null && options.getSDKNode() instanceof AMapOptions
                ? (AMapOptions) options.getSDKNode() : null));
    }

    private static Object newFragment(AMapOptions options) {
        try {
            Class<?> clazz = Class.forName(FRAGMENT_CLASS);
            return options != null ? clazz.getMethod("newInstance", AMapOptions.class).invoke(null, options)
                    : clazz.getMethod("newInstance").invoke(null);
        } catch (Throwable t) {
            RVLogger.e(TAG, t);
            return null;
        }
    }

    @Override
    public Object getSupportMapFragment() {
        return mSDKNode;
    }

    @Override
    public IAMap getMap() {
        if (mMap == null && mSDKNode != null) {
            try {
                Object map = mSDKNode.getClass().getMethod("getMap").invoke(mSDKNode);
                if (map instanceof AMap) {
                    mMap = new AMapImpl((AMap) map);
                }
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
        return mMap;
    }
}
