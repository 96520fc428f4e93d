// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.MyLocationStyleImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK behind the map interfaces.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMap2DSDKNode;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.MyLocationStyle;

/** The AMap 2D SDK's my-location style; the shared instance (null style) only answers the type constants. */
public class MyLocationStyleImpl extends AMap2DSDKNode<MyLocationStyle> implements IMyLocationStyle<MyLocationStyle> {
    public MyLocationStyleImpl() {
        super(new MyLocationStyle());
    }

    public MyLocationStyleImpl(MyLocationStyle style) {
        super(style);
    }

    @Override
    public int LOCATION_TYPE_SHOW() {
        return MyLocationStyle.LOCATION_TYPE_SHOW;
    }

    @Override
    public int LOCATION_TYPE_LOCATE() {
        return MyLocationStyle.LOCATION_TYPE_LOCATE;
    }

    @Override
    public int LOCATION_TYPE_FOLLOW() {
        return MyLocationStyle.LOCATION_TYPE_FOLLOW;
    }

    @Override
    public int LOCATION_TYPE_MAP_ROTATE() {
        // the 2D SDK does not rotate: following the location is the nearest
        return MyLocationStyle.LOCATION_TYPE_FOLLOW;
    }

    @Override
    public int LOCATION_TYPE_LOCATION_ROTATE() {
        return MyLocationStyle.LOCATION_TYPE_FOLLOW;
    }

    @Override
    public int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER() {
        return MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER;
    }

    @Override
    public int LOCATION_TYPE_FOLLOW_NO_CENTER() {
        return MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER;
    }

    @Override
    public int LOCATION_TYPE_MAP_ROTATE_NO_CENTER() {
        return MyLocationStyle.LOCATION_TYPE_FOLLOW_NO_CENTER;
    }

    @Override
    public void myLocationIcon(IBitmapDescriptor icon) {
        if (mSDKNode != null && icon != null && icon.getSDKNode() instanceof BitmapDescriptor) {
            mSDKNode.myLocationIcon((BitmapDescriptor) icon.getSDKNode());
        }
    }

    @Override
    public void strokeColor(int color) {
        if (mSDKNode != null) {
            mSDKNode.strokeColor(color);
        }
    }

    @Override
    public void strokeWidth(float width) {
        if (mSDKNode != null) {
            mSDKNode.strokeWidth(width);
        }
    }

    @Override
    public void radiusFillColor(int color) {
        if (mSDKNode != null) {
            mSDKNode.radiusFillColor(color);
        }
    }

    @Override
    public void myLocationType(int type) {
        if (mSDKNode != null) {
            mSDKNode.myLocationType(type);
        }
    }
}
