/*
 * Adapts the shared IAMapOptions builder calls onto a Baidu BaiduMapOptions object, so a Baidu map
 * can be configured through the same interface as other map SDKs. The setters forward to the
 * wrapped SDK options only when they exist and return this, so calls can be chained. Some values
 * are converted on the way. Integer logo codes become LogoPosition constants, an ICameraPosition
 * is unwrapped to its MapStatus, and tilt is expressed as Baidu's overlooking gesture.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.LogoPosition;
import com.baidu.mapapi.map.MapStatus;

/**
 * 和百度地图相关
 */
public class BaiduMapOptionsImpl extends BaiduMapSDKNode<BaiduMapOptions> implements IAMapOptions<BaiduMapOptions> {

    /**
     * Starts from fresh default Baidu options, so the setters have an object to write to.
     */
    public BaiduMapOptionsImpl() {
        super(new BaiduMapOptions());
    }

    /**
     * Accepts an existing Baidu options object or null, and the setters' null checks tolerate
     * null.
     */
    public BaiduMapOptionsImpl(BaiduMapOptions node) {
        super(node);
    }


    @Override
    public int LOGO_POSITION_BOTTOM_RIGHT() {
        // Code 2 is the value that logoPosition maps to LogoPosition.logoPostionRightBottom, so
        // callers can pass this result straight back into logoPosition.
        return 2;

    }

    @Override
    public boolean is2dMapSdk() {
        return super.is2dMapSdk();
    }

    @Override
    public IAMapOptions<BaiduMapOptions> logoPosition(int value) {
        if(mSDKNode != null){
            // Any code other than 1 or 2 falls back to left-bottom. For example, 0 or 5 gives
            // left-bottom, 1 gives centre-bottom and 2 gives right-bottom.
            LogoPosition logoPosition=LogoPosition.logoPostionleftBottom;
            switch (value){
                case 1:
                    logoPosition=LogoPosition.logoPostionCenterBottom;
                    break;
                case 2:
                    logoPosition=LogoPosition.logoPostionRightBottom;
                    break;
            }
            mSDKNode.logoPosition(logoPosition);
        }
        return this;
    }



    @Override
    public IAMapOptions<BaiduMapOptions> camera(ICameraPosition camera) {
        if(mSDKNode != null && camera != null){
            Object node = camera.getSDKNode();
            // Only a camera backed by a Baidu MapStatus is applied, and cameras built on any other
            // type are ignored without error.
            if(node instanceof  MapStatus){
                mSDKNode.mapStatus((MapStatus)node);
            }
        }
        return this;
    }



    @Override
    public IAMapOptions<BaiduMapOptions> scaleControlsEnabled(boolean enabled) {
        if(mSDKNode != null){
            mSDKNode.scaleControlEnabled(enabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<BaiduMapOptions> zoomControlsEnabled(boolean enabled) {
        if(mSDKNode != null){
            mSDKNode.zoomControlsEnabled(enabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<BaiduMapOptions> compassEnabled(boolean enabled) {
        if(mSDKNode != null){
            mSDKNode.compassEnabled(enabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<BaiduMapOptions> scrollGesturesEnabled(boolean enabled) {
        if(mSDKNode != null){
            mSDKNode.scrollGesturesEnabled(enabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<BaiduMapOptions> zoomGesturesEnabled(boolean enabled) {
        if(mSDKNode != null){
            mSDKNode.zoomGesturesEnabled(enabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<BaiduMapOptions> tiltGesturesEnabled(boolean enabled) {
        if(mSDKNode != null){
            // Baidu calls camera tilt "overlooking", so the tilt setting maps onto that gesture
            // flag.
            mSDKNode.overlookingGesturesEnabled(enabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<BaiduMapOptions> rotateGesturesEnabled(boolean enabled) {
        if(mSDKNode != null){
            mSDKNode.rotateGesturesEnabled(enabled);
        }
        return this;
    }

    /**
     * The integer is handed to Baidu unchanged, so it must already be one of Baidu's own map type
     * values.
     */
    public IAMapOptions<BaiduMapOptions> mapType(int maptype) {
        if(mSDKNode != null){
            mSDKNode.mapType(maptype);
        }
        return this;
    }

    public IAMapOptions<BaiduMapOptions> setMapBackgroundColor(int rgb) {
        return this;
    }

    @Override
    public ICameraPosition getCamera() {
        return null;
    }

    @Override
    public boolean getCompassEnabled() {
        return false;
    }

    @Override
    public int getLogoPosition() {
        return 0;
    }

    @Override
    public boolean getRotateGesturesEnabled() {
        return false;
    }

    @Override
    public boolean getScaleControlsEnabled() {
        return false;
    }

    @Override
    public boolean getScrollGesturesEnabled() {
        return false;
    }

    @Override
    public boolean getTiltGesturesEnabled() {
        return false;
    }

    @Override
    public boolean getZoomControlsEnabled() {
        return false;
    }

    @Override
    public boolean getZoomGesturesEnabled() {
        return false;
    }

}
