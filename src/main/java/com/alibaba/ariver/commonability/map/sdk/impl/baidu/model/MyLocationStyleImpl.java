/*
 * Wraps a Baidu MyLocationConfiguration as the engine-neutral location-style node and reports a
 * fixed integer code for each location display type. The codes run from 0 to 7: show, locate,
 * follow, map rotate and location rotate take 0 to 4, and the three no-center variants take 5 to
 * 7.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMyLocationStyle;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.MyLocationConfiguration;

public class MyLocationStyleImpl extends BaiduMapSDKNode<MyLocationConfiguration> implements IMyLocationStyle<MyLocationConfiguration>{
    public MyLocationStyleImpl() {
        // Passes null for both object arguments and true for the boolean, so a caller gets a node
        // without supplying any configuration.
        this(new MyLocationConfiguration(null, true, null));
    }

    /**
     * Wraps a configuration the caller has already built, as given.
     */
    public MyLocationStyleImpl(MyLocationConfiguration configuration) {
        super(configuration);
    }

    @Override
    public int LOCATION_TYPE_SHOW() {
        return 0;
    }

    @Override
    public int LOCATION_TYPE_LOCATE() {
        return 1;
    }

    @Override
    public int LOCATION_TYPE_FOLLOW() {
        return 2;
    }

    @Override
    public int LOCATION_TYPE_MAP_ROTATE() {
        return 3;
    }

    @Override
    public int LOCATION_TYPE_LOCATION_ROTATE() {
        return 4;
    }

    @Override
    public int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER() {
        return 5;
    }

    @Override
    public int LOCATION_TYPE_FOLLOW_NO_CENTER() {
        return 6;
    }

    @Override
    public int LOCATION_TYPE_MAP_ROTATE_NO_CENTER() {
        return 7;
    }

    @Override
    public void myLocationType(int locationType) {

    }

    @Override
    public void myLocationIcon(IBitmapDescriptor myLocationIcon) {

    }

    @Override
    public void strokeColor(int color) {

    }

    @Override
    public void radiusFillColor(int color) {

    }

    @Override
    public void strokeWidth(float width) {

    }
}
