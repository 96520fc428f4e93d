/*
 * Map view that builds the selected SDK's texture map view through the factory and adds it as a
 * child. The factory overload is chosen from the supplied options, or else from attrs and
 * defStyle. Unlike RVMapView, it has no web map fallback and applies no world vector map setting.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;

import java.util.Objects;

public class RVTextureMapView extends BaseMapView {

    public RVTextureMapView(Context context, RVAMapOptions mapOptions) {
        super(context, mapOptions);
    }

    public RVTextureMapView(Context context) {
        super(context);
    }

    public RVTextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RVTextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateMapView(Context context, AttributeSet attrs, int defStyle) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(this);
        if (factory != null) {
            if (mMapOptions != null) {
                // Options fix the SDK; without them the overload follows attrs, with a defStyle of
                // 0 treated as absent.
                mMapSDK = mMapOptions.getMapSDK();
                mSDKNode = factory.newTextureMapView(context, mMapOptions.getSDKNode());
            } else if (attrs != null && defStyle != 0) {
                mSDKNode = factory.newTextureMapView(context, attrs, defStyle);
            } else if (attrs != null) {
                mSDKNode = factory.newTextureMapView(context, attrs);
            } else {
                mSDKNode = factory.newTextureMapView(context);
            }
        }
        View mapView = mSDKNode != null ? mSDKNode.getMapView() : null;
        // A NullPointerException here means no factory or no view was produced, and nothing is
        // added in that case.
        Objects.requireNonNull(mapView, "map view is null");
        addView(mapView);
    }

}
