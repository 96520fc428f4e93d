/*
 * Wraps a Google GoogleMapOptions so that generic map code can set and read initial map settings
 * such as the camera, the compass and gesture flags. Setters forward to the wrapped options and
 * return this for chaining, and getters read back from the same object. Each forwarding method
 * first checks that the wrapped node is non-null, so an instance built on null turns those setters
 * into no-ops and makes the getters return false or null. MapViewImpl takes the wrapped options
 * through getSDKNode when it builds the Google MapView.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.impl.google.model.CameraPositionImpl;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;

public class GoogleMapOptionsImpl extends GoogleMapSDKNode<GoogleMapOptions> implements IAMapOptions<GoogleMapOptions> {

    /**
     * Starts from a fresh GoogleMapOptions, so the setters have a live object to change.
     */
    public GoogleMapOptionsImpl() {
        super(new GoogleMapOptions());
    }

    public GoogleMapOptionsImpl(GoogleMapOptions node) {
        super(node);
    }

    @Override
    public IAMapOptions<GoogleMapOptions> camera(ICameraPosition camera) {
        // Both the wrapped options and the camera are required; otherwise the call is silently
        // ignored but still returns this.
        if(mSDKNode != null && camera != null){
            // This local name shadows the field, which is why the next line reaches the options
            // through this.
            Object mSDKNode = camera.getSDKNode();
            // A camera wrapper backed by another SDK's type is ignored rather than cast.
            if(mSDKNode instanceof CameraPosition){
                this.mSDKNode.camera((CameraPosition) mSDKNode);
            }
        }
        return this;
    }

    @Override
    public IAMapOptions<GoogleMapOptions> zoomControlsEnabled(boolean zoomCtrlEnabled) {
        if(mSDKNode != null){
            mSDKNode.zoomControlsEnabled(zoomCtrlEnabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<GoogleMapOptions> compassEnabled(boolean compassEnabled) {
        if(mSDKNode != null){
            mSDKNode.compassEnabled(compassEnabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<GoogleMapOptions> zoomGesturesEnabled(boolean zoomGesturesEnabled) {
        if(mSDKNode != null){
            mSDKNode.zoomGesturesEnabled(zoomGesturesEnabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<GoogleMapOptions> tiltGesturesEnabled(boolean tiltGesturesEnabled) {
        if(mSDKNode != null){
            mSDKNode.tiltGesturesEnabled(tiltGesturesEnabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<GoogleMapOptions> rotateGesturesEnabled(boolean rotateGesturesEnabled) {
        if(mSDKNode != null){
            mSDKNode.rotateGesturesEnabled(rotateGesturesEnabled);
        }
        return this;
    }

    @Override
    public IAMapOptions<GoogleMapOptions> scrollGesturesEnabled(boolean scrollGesturesEnabled) {
        if(mSDKNode != null){
            mSDKNode.scrollGesturesEnabled(scrollGesturesEnabled);
        }
        return this;
    }

    @Override
    public ICameraPosition getCamera() {
        if(mSDKNode != null){
            // A null camera from the options yields null; otherwise each call makes a new wrapper,
            // so two calls give distinct objects over the same CameraPosition.
            CameraPosition camera = mSDKNode.getCamera();
            if(camera != null){
                return new CameraPositionImpl(camera);
            }
        }
        return null;
    }

    @Override
    public boolean getZoomControlsEnabled() {
        if(mSDKNode != null){
            // The fallback false is also returned when there is no wrapped options object, so a
            // false result cannot tell disabled from absent.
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
            return mSDKNode.getTiltGesturesEnabled();
        }
        return false;
    }

    @Override
    public boolean getRotateGesturesEnabled() {
        if(mSDKNode != null){
            return mSDKNode.getRotateGesturesEnabled();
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
    public IAMapOptions<GoogleMapOptions> scaleControlsEnabled(boolean scaleControlsEnabled) {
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
    public IAMapOptions<GoogleMapOptions> logoPosition(int logoPosition) {
        return this;
    }

    @Override
    public int getLogoPosition() {
        return 0;
    }
}
