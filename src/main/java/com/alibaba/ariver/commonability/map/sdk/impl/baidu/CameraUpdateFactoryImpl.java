/*
 * Translates shared camera-change requests into Baidu MapStatusUpdate objects wrapped as
 * CameraUpdateImpl. Each builder unwraps its ILatLng, ILatLngBounds or ICameraPosition argument to
 * the Baidu model type, calls the matching static MapStatusUpdateFactory method and wraps the
 * result. A null argument, an argument backed by another SDK's type, or a null update from Baidu
 * yields null instead. Updates are built only through static calls, so the factory object passed
 * to the constructor is never consulted and may be null.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu;

import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdate;
import com.alibaba.ariver.commonability.map.sdk.api.ICameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.ICameraPosition;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLngBounds;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class CameraUpdateFactoryImpl extends BaiduMapSDKNode<MapStatusUpdateFactory> implements ICameraUpdateFactory<MapStatusUpdateFactory> {
    public CameraUpdateFactoryImpl(MapStatusUpdateFactory mapStatusUpdateFactory) {
        super(mapStatusUpdateFactory);
    }

    @Override
    public ICameraUpdate newLatLngZoom(ILatLng iLatLng, float zoomStart) {
        if(iLatLng != null){
            Object node = iLatLng.getSDKNode();
            if(node instanceof  LatLng){
                // Example: a Baidu point at latitude 30.0, longitude 120.0 with zoomStart 15
                // becomes an update that centres the map there at zoom level 15.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom((LatLng) node, zoomStart);
                if(mapStatusUpdate != null){
                    return new CameraUpdateImpl(mapStatusUpdate);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraUpdate newLatLngBoundsRect(ILatLngBounds latLngBounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        if(latLngBounds != null){
            Object node = latLngBounds.getSDKNode();
            if(node instanceof LatLngBounds){
                // Baidu's overload takes padding in the order left, top, right, bottom, so the top
                // and right arguments are passed in a different order from this method's
                // parameters. Keep this mapping when editing.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds((LatLngBounds)node,  paddingLeft, paddingTop, paddingRight, paddingBottom);
                if(mapStatusUpdate != null){
                    return new CameraUpdateImpl(mapStatusUpdate);
                }
            }
        }
        return null;
    }

    /**
     * not support
     */
    @Override
    public ICameraUpdate changeBearing(float bearing) {
        return null;
    }

    @Override
    public ICameraUpdate changeTilt(float tilt) {
        // Tilt becomes Baidu's overlook angle in a MapStatus that sets no other value, and that
        // status is applied as a whole update.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().overlook(tilt).build());
        if(mapStatusUpdate != null){
            return new CameraUpdateImpl(mapStatusUpdate);
        }
        return null;
    }

    @Override
    public ICameraUpdate newCameraPosition(ICameraPosition iCameraPosition) {
        if(iCameraPosition != null){
            Object node = iCameraPosition.getSDKNode();
            if(node instanceof MapStatus){
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus((MapStatus)node);
                if(mapStatusUpdate != null){
                    return new CameraUpdateImpl(mapStatusUpdate);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraUpdate zoomTo(float zoom) {
        // The zoom level is passed to Baidu unchanged, and no clamping happens here.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        if(mapStatusUpdate != null){
            return new CameraUpdateImpl(mapStatusUpdate);
        }
        return null;
    }

    @Override
    public ICameraUpdate newLatLngBounds(ILatLngBounds latLngBounds, int padding) {
        if(latLngBounds != null){
            Object node = latLngBounds.getSDKNode();
            if(node instanceof LatLngBounds){
                // Only bounds backed by a Baidu LatLngBounds produce an update; any other bounds
                // give null.
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngBounds((LatLngBounds)node);
                if(mapStatusUpdate != null){
                    return new CameraUpdateImpl(mapStatusUpdate);
                }
            }
        }
        return null;
    }

    @Override
    public ICameraUpdate changeLatLng(ILatLng iLatLng) {
            if(iLatLng != null){
                Object node = iLatLng.getSDKNode();
                if(node instanceof  LatLng){
                    // Builds exactly the same update as newLatLng below, so the two methods behave
                    // the same on Baidu.
                    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng((LatLng) node);
                    if(mapStatusUpdate != null){
                        return new CameraUpdateImpl(mapStatusUpdate);
                    }
                }
            }
            return null;
    }

    @Override
    public ICameraUpdate newLatLng(ILatLng iLatLng) {
        if(iLatLng != null){
            Object node = iLatLng.getSDKNode();
            if(node instanceof  LatLng){
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng((LatLng) node);
                if(mapStatusUpdate != null){
                    return new CameraUpdateImpl(mapStatusUpdate);
                }
            }
        }
        return null;
    }
}
