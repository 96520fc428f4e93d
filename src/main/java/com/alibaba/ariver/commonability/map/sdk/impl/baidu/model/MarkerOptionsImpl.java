/*
 * Adapts the engine-neutral marker-options builder onto a Baidu MarkerOptions object that is
 * created at construction and held as the wrapped SDK node. Each setter forwards its value to that
 * object and returns this, so calls can be chained. Wrapper arguments are unwrapped to their Baidu
 * types before they are forwarded, and the snippet is held in a public field instead of being
 * passed on.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.baidu.model;

import com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor;
import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.BaiduMapSDKNode;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class MarkerOptionsImpl extends BaiduMapSDKNode<MarkerOptions> implements IMarkerOptions<MarkerOptions> {

    // Kept locally; Baidu MarkerOptions has no snippet.
    public String mSnippet;

    public MarkerOptionsImpl() {
        super(new MarkerOptions());
    }

    @Override
    public IMarkerOptions<MarkerOptions> anchor(float anchorU, float anchorV) {
        mSDKNode.anchor(anchorU, anchorV);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> position(ILatLng position) {
        // A null position, or a wrapper whose SDK node is not a Baidu LatLng, leaves the options
        // unchanged; the call still returns this.
        if (position != null) {
            Object sdkNode = position.getSDKNode();
            if (sdkNode instanceof LatLng) {
                mSDKNode.position((LatLng) sdkNode);
            }
        }
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> icon(IBitmapDescriptor descriptor) {
        // Same filtering as position: only a wrapper that holds a Baidu BitmapDescriptor changes
        // the icon.
        if (descriptor != null) {
            Object sdkNode = descriptor.getSDKNode();
            if (sdkNode instanceof BitmapDescriptor) {
                mSDKNode.icon((BitmapDescriptor) sdkNode);
            }
        }
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> draggable(boolean draggable) {
        mSDKNode.draggable(draggable);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> zIndex(float zIndex) {
        // The cast truncates toward zero, so 2.9 becomes 2 and -0.5 becomes 0; fractional orders
        // that share an integer part collapse to one level.
        mSDKNode.zIndex((int) zIndex);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> title(String title) {
        mSDKNode.title(title);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> snippet(String snippet) {
        this.mSnippet = snippet;
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> visible(boolean visible) {
        mSDKNode.visible(visible);
        return this;
    }

    @Override
    public IMarkerOptions<MarkerOptions> setFlat(boolean ifFlat) {
        mSDKNode.flat(ifFlat);
        return this;
    }
}
