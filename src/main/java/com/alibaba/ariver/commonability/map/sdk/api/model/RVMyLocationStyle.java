/*
 * Describes how the user's own location is drawn: its icon, the stroke and fill of the accuracy
 * circle, and the location mode. These settings are forwarded to an SDK style object from the
 * MapSDKContext's factory. Unlike the other option wrappers, the setters return void and cannot be
 * chained. The static LOCATION_TYPE_ methods read the SDK's mode constants from the factory's
 * static style object and return a fixed fallback when there is no factory or style. Nothing in
 * this code ties the SDK's own constants to those fallbacks.
 */
package com.alibaba.ariver.commonability.map.sdk.api.model;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.api.IMapSDKFactory;
import com.alibaba.ariver.commonability.map.sdk.api.RVMapSDKNode;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class RVMyLocationStyle extends RVMapSDKNode<IMyLocationStyle> {

    private static final String TAG = "RVMyLocationStyle";

    /**
     * With a null owner only a warning is logged and mSDKNode is not assigned, so every setter
     * below becomes a no-op.
     */
    public RVMyLocationStyle(MapSDKContext owner) {
        super(owner);
        if (null == owner) {
            RVLogger.w(TAG, "sdk context is null for default");
            return;
        }
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        mSDKNode = null != factory ? factory.newMyLocationStyle() : null;
    }

    /**
     * A null descriptor is ignored; otherwise its SDK node, not the wrapper, is handed to the
     * style.
     */
    public void myLocationIcon(RVBitmapDescriptor bitmapDescriptor) {
        if (null != mSDKNode) {
            if (null != bitmapDescriptor) {
                mSDKNode.myLocationIcon(bitmapDescriptor.getSDKNode());
            }
        }
    }

    public void strokeColor(int color) {
        if (null != mSDKNode) {
            mSDKNode.strokeColor(color);
        }
    }

    public void strokeWidth(float width) {
        if (null != mSDKNode) {
            mSDKNode.strokeWidth(width);
        }
    }

    public void radiusFillColor(int color) {
        if (null != mSDKNode) {
            mSDKNode.radiusFillColor(color);
        }
    }

    /**
     * The value is forwarded unchecked, so it should come from one of the LOCATION_TYPE_ methods
     * called with the same owner rather than from a literal.
     */
    public void myLocationType(int locationType) {
        if (null != mSDKNode) {
            mSDKNode.myLocationType(locationType);
        }
    }

    /**
     * Every LOCATION_TYPE_ method repeats the same lookup: the factory for the owner, then
     * staticMyLocationStyle, then the matching constant. The fallbacks run from 0 through 7 in the
     * order the methods are declared. With no factory, this method returns 0 and
     * LOCATION_TYPE_FOLLOW returns 2.
     */
    public static int LOCATION_TYPE_SHOW(MapSDKContext owner) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        if (null != factory) {
            IMyLocationStyle myLocationStyle = factory.staticMyLocationStyle();
            if (null != myLocationStyle) {
                return myLocationStyle.LOCATION_TYPE_SHOW();
            }
        }
        return 0;
    }

    /**
     * Fallback 1 is returned both when the owner has no factory and when the factory exposes no
     * static style object.
     */
    public static int LOCATION_TYPE_LOCATE(MapSDKContext owner) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        if (null != factory) {
            IMyLocationStyle myLocationStyle = factory.staticMyLocationStyle();
            if (null != myLocationStyle) {
                return myLocationStyle.LOCATION_TYPE_LOCATE();
            }
        }
        return 1;
    }

    public static int LOCATION_TYPE_FOLLOW(MapSDKContext owner) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        if (null != factory) {
            IMyLocationStyle myLocationStyle = factory.staticMyLocationStyle();
            if (null != myLocationStyle) {
                return myLocationStyle.LOCATION_TYPE_FOLLOW();
            }
        }
        return 2;
    }

    public static int LOCATION_TYPE_MAP_ROTATE(MapSDKContext owner) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        if (null != factory) {
            IMyLocationStyle myLocationStyle = factory.staticMyLocationStyle();
            if (null != myLocationStyle) {
                return myLocationStyle.LOCATION_TYPE_MAP_ROTATE();
            }
        }
        return 3;
    }

    public static int LOCATION_TYPE_LOCATION_ROTATE(MapSDKContext owner) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        if (null != factory) {
            IMyLocationStyle myLocationStyle = factory.staticMyLocationStyle();
            if (null != myLocationStyle) {
                return myLocationStyle.LOCATION_TYPE_LOCATION_ROTATE();
            }
        }
        return 4;
    }

    public static int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER(MapSDKContext owner) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        if (null != factory) {
            IMyLocationStyle myLocationStyle = factory.staticMyLocationStyle();
            if (null != myLocationStyle) {
                return myLocationStyle.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER();
            }
        }
        return 5;
    }

    public static int LOCATION_TYPE_FOLLOW_NO_CENTER(MapSDKContext owner) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        if (null != factory) {
            IMyLocationStyle myLocationStyle = factory.staticMyLocationStyle();
            if (null != myLocationStyle) {
                return myLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER();
            }
        }
        return 6;
    }

    public static int LOCATION_TYPE_MAP_ROTATE_NO_CENTER(MapSDKContext owner) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(owner);
        if (null != factory) {
            IMyLocationStyle myLocationStyle = factory.staticMyLocationStyle();
            if (null != myLocationStyle) {
                return myLocationStyle.LOCATION_TYPE_MAP_ROTATE_NO_CENTER();
            }
        }
        return 7;
    }
}
