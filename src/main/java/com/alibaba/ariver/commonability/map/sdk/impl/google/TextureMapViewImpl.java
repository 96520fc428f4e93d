/*
 * Exposes the MapViewImpl constructors under the ITextureMapView interface and adds no behaviour
 * of its own. Each constructor passes its arguments unchanged to the matching MapViewImpl
 * constructor, so the wrapped SDK type is the same MapView.
 */
package com.alibaba.ariver.commonability.map.sdk.impl.google;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.ariver.commonability.map.sdk.api.IAMapOptions;
import com.alibaba.ariver.commonability.map.sdk.api.ITextureMapView;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapView;

/**
 * 描述：Google地图的TextureMapView类
 */
public class TextureMapViewImpl extends MapViewImpl implements ITextureMapView<MapView> {

    public TextureMapViewImpl(Context context, IAMapOptions<GoogleMapOptions> options) {
        super(context, options);
    }

    public TextureMapViewImpl(Context context) {
        super(context);
    }

    public TextureMapViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextureMapViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
