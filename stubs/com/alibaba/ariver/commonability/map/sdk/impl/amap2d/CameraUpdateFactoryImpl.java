// Stand-in for com.alibaba.ariver.commonability.map.sdk.impl.amap2d.CameraUpdateFactoryImpl of the mini-program engine's map layer (Ariver common abilities), which no registry serves: the AMap 2D SDK's object behind the map interface.
package com.alibaba.ariver.commonability.map.sdk.impl.amap2d;

import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

/**
 * Wraps the AMap 2D camera update factory. Every method calls the static CameraUpdateFactory
 * methods and never uses the wrapped node, so an instance built around null, as GoogleSDKFactory
 * does, works the same.
 */
public class CameraUpdateFactoryImpl extends AMap2DSDKNode<CameraUpdateFactory> implements ICameraUpdateFactory<CameraUpdateFactory> {

    public CameraUpdateFactoryImpl(CameraUpdateFactory node) {
        super(node);
    }

    /**
     * Returns null when the position is null or its node is not a AMap 2D CameraPosition, such as a
     * model object from another map SDK.
     */
    @Override
    public ICameraUpdate newCameraPosition(ICameraPosition position) {
        if(position != null){
            Object node = position.getSDKNode();
            if(node instanceof CameraPosition){
                // The AMap 2D factory methods need the maps SDK initialized first, either through
                // MapsInitializerImpl.initialize or by a map that has already loaded.
                CameraUpdate update = CameraUpdateFactory.newCameraPosition((CameraPosition) node);
                if(update != null){
                    return new CameraUpdateImpl(update);
                }
            }
        }
        return null;
    }

    /**
     * Moves the camera target and keeps the current zoom. Returns null for a null argument or a
     * node that is not a AMap 2D LatLng.
     */
    @Override
    public ICameraUpdate newLatLng(ILatLng latLng) {
        if(latLng != null){
            Object mSDKNode = latLng.getSDKNode();
            if(mSDKNode instanceof LatLng){
                CameraUpdate update = CameraUpdateFactory.newLatLng((LatLng) mSDKNode);
                if(update != null){
                    return new CameraUpdateImpl(update);
                }
            }
        }
        return null;
    }

    /**
     * Builds the same update as newLatLng.
     */
    @Override
    public ICameraUpdate changeLatLng(ILatLng latLng) {
        if(latLng != null){
            Object mSDKNode = latLng.getSDKNode();
            if(mSDKNode instanceof LatLng){
                CameraUpdate update = CameraUpdateFactory.newLatLng((LatLng) mSDKNode);
                if(update != null){
                    return new CameraUpdateImpl(update);
                }
            }
        }
        return null;
    }

    /**
     * Padding is in pixels on every side. Returns null unless the bounds node is a AMap 2D
     * LatLngBounds.
     */
    @Override
    public ICameraUpdate newLatLngBounds(ILatLngBounds bounds, int padding) {
        if(bounds != null){
            Object mSDKNode = bounds.getSDKNode();
            if(mSDKNode instanceof LatLngBounds){
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds((LatLngBounds) mSDKNode, padding);
                if(update != null){
                    return new CameraUpdateImpl(update);
                }
            }
        }
        return null;
    }

    /**
     * The zoom value is passed through without a range check.
     */
    @Override
    public ICameraUpdate zoomTo(float zoom) {
        CameraUpdate update = CameraUpdateFactory.zoomTo(zoom);
        if(update != null){
            return new CameraUpdateImpl(update);
        }
        return null;
    }

    @Override
    public ICameraUpdate newLatLngBoundsRect(ILatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        if(bounds != null){
            Object mSDKNode = bounds.getSDKNode();
            if(mSDKNode instanceof LatLngBounds){
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds((LatLngBounds) mSDKNode, paddingLeft);
                if(update != null){
                    return new CameraUpdateImpl(update);
                }
            }
        }
        return null;
    }

    /**
     * Returns null unless the node is a AMap 2D LatLng.
     */
    @Override
    public ICameraUpdate newLatLngZoom(ILatLng latLng, float zoom) {
        if(latLng != null){
            Object mSDKNode = latLng.getSDKNode();
            if(mSDKNode instanceof LatLng){
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom((LatLng) mSDKNode, zoom);
                if(update != null){
                    return new CameraUpdateImpl(update);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraUpdate changeTilt(float tilt) {
        return null;
    }

    @Override
    public ICameraUpdate changeBearing(float bear) {
        return null;
    }

}
