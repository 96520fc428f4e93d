// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.AMapOptionsImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.impl.amap2d.model.CameraPositionImpl;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.model.CameraPosition;

/**
 * Common options API backed by AMap 2D's AMapOptions. With a null node, as the shared instance
 * from GoogleSDKFactory has, every setter does nothing and returns this, and every getter returns
 * false or null.
 */
public class AMapOptionsImpl extends AMap2DSDKNode<AMapOptions> implements IAMapOptions<AMapOptions> {

    public AMapOptionsImpl() {
        super(new AMapOptions());
    }

    public AMapOptionsImpl(AMapOptions node) {
        super(node);
    }

    /**
     * A camera whose node is not a AMap 2D CameraPosition is ignored. The builder is still
     * returned, so chained calls go on.
     */
    @Override
    public IAMapOptions<AMapOptions> camera(ICameraPosition camera) {
        if(mSDKNode != null && camera != null){
            // This local shadows the field. The write below uses this.mSDKNode to reach the
            // options being updated.
            Object mSDKNode = camera.getSDKNode();
            if(mSDKNode instanceof CameraPosition){
                this.mSDKNode.camera((CameraPosition) mSDKNode);
            }
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> zoomControlsEnabled(boolean zoomCtrlEnabled) {
        if(mSDKNode != null){
            mSDKNode.zoomControlsEnabled(zoomCtrlEnabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> compassEnabled(boolean compassEnabled) {
        if(mSDKNode != null){
            mSDKNode.compassEnabled(compassEnabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> zoomGesturesEnabled(boolean zoomGesturesEnabled) {
        if(mSDKNode != null){
            mSDKNode.zoomGesturesEnabled(zoomGesturesEnabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> tiltGesturesEnabled(boolean tiltGesturesEnabled) {
        if(mSDKNode != null){
            // the 2D map has no tilt
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> rotateGesturesEnabled(boolean rotateGesturesEnabled) {
        if(mSDKNode != null){
            // the 2D map has no rotation
        }
        return this;
    }

    @Override
    public IAMapOptions<AMapOptions> scrollGesturesEnabled(boolean scrollGesturesEnabled) {
        if(mSDKNode != null){
            mSDKNode.scrollGesturesEnabled(scrollGesturesEnabled);
        }
        return this;
    }

    /**
     * Wraps a new CameraPositionImpl on each call. Returns null when there is no node or no camera
     * has been set.
     */
    @Override
    public ICameraPosition getCamera() {
        if(mSDKNode != null){
            CameraPosition camera = mSDKNode.getCamera();
            if(camera != null){
                return new CameraPositionImpl(camera);
            }
        }
        return null;
    }

    /**
     * Reports false when there is no node, whatever was set before.
     */
    @Override
    public boolean getZoomControlsEnabled() {
        if(mSDKNode != null){
            return mSDKNode.getZoomControlsEnabled();
        }
        return false;
    }

    @Override
    public boolean getCompassEnabled() {
        if(mSDKNode != null){
            return mSDKNode.getCompassEnabled();
        }
        return false;
    }

    @Override
    public boolean getZoomGesturesEnabled() {
        if(mSDKNode != null){
            return mSDKNode.getZoomGesturesEnabled();
        }
        return false;
    }

    @Override
    public boolean getTiltGesturesEnabled() {
        if(mSDKNode != null){
            return false;
        }
        return false;
    }

    @Override
    public boolean getRotateGesturesEnabled() {
        if(mSDKNode != null){
            return false;
        }
        return false;
    }

    @Override
    public boolean getScrollGesturesEnabled() {
        if(mSDKNode != null){
            return mSDKNode.getScrollGesturesEnabled();
        }
        return false;
    }

    @Override
    public IAMapOptions<AMapOptions> scaleControlsEnabled(boolean scaleControlsEnabled) {
        return this;
    }

    @Override
    public boolean getScaleControlsEnabled() {
        return false;
    }

    @Override
    public int LOGO_POSITION_BOTTOM_RIGHT() {
        return 2;
    }

    @Override
    public IAMapOptions<AMapOptions> logoPosition(int logoPosition) {
        return this;
    }

    @Override
    public int getLogoPosition() {
        return 0;
    }
}
