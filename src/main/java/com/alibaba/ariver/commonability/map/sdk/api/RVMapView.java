/*
 * Android view that hosts a map created by the selected map SDK's factory and adds that map as a
 * child. Before the base initialization runs, init may switch the view to the web map SDK when web
 * SDK support is enabled. It does so either through mEnableFallback or when the name of the view's
 * id resource ends in ID_ENABLE_FALLBACK. onCreateMapView then picks the factory call that matches
 * the available options or attributes, fails fast if no view was produced, and applies the world
 * vector map setting for the current app before adding the view.
 */
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.ariver.commonability.map.api.sdk.MapSDKManager;
import com.alibaba.ariver.commonability.map.api.uitls.RVMapConfigUtils;
import com.alibaba.ariver.commonability.map.api.uitls.RVMapUtils;
import com.alibaba.ariver.commonability.map.sdk.utils.BaseMapView;
import com.alibaba.ariver.commonability.map.sdk.utils.MapSDKContext;
import com.alibaba.ariver.commonability.map.sdk.utils.RVMapSDKUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.Objects;

public class RVMapView extends BaseMapView {

    private static final String TAG = "RVMapView";

    /**
     * Suffix matched against the entry name of the view's id resource; an id named map_200, for
     * example, turns on the web map fallback.
     */
    public static final String ID_ENABLE_FALLBACK = "_200";

    /**
     * When true, init selects web map options without checking the view id; it takes effect only
     * if no options were supplied and web SDK support is enabled.
     */
    protected boolean mEnableFallback;

    public RVMapView(Context context, RVAMapOptions mapOptions) {
        super(context, mapOptions);
    }

    public RVMapView(Context context) {
        super(context);
    }

    public RVMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RVMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context, AttributeSet attrs, int defStyle) {
        // Options passed in explicitly take precedence: the fallback is considered only when none
        // were given.
        if (mMapOptions == null && RVMapSDKUtils.isWebSdkEnabled()) {
            if (mEnableFallback) {
                mMapOptions = new RVAMapOptions(MapSDKContext.MapSDK.WebMap);
            } else {
                int mapViewId = getId();
                // Views without an id skip the resource-name check and keep mMapOptions null.
                if (mapViewId != View.NO_ID) {
                    String mapViewIdName = null;
                    try {
                        // getResourceName returns package:type/entry, so the suffix test below
                        // applies to the entry name; an unknown id is logged and treated as no
                        // match.
                        mapViewIdName = context.getResources().getResourceName(mapViewId);
                    } catch (Exception ex) {
                        RVLogger.e(TAG, ex);
                    }
                    if (mapViewIdName != null && mapViewIdName.endsWith(ID_ENABLE_FALLBACK)) {
                        mMapOptions = new RVAMapOptions(MapSDKContext.MapSDK.WebMap);
                    }
                }
            }
        }
        // The options are decided first, so mMapOptions is already set when the base
        // initialization runs.
        super.init(context, attrs, defStyle);
    }

    @Override
    protected void onCreateMapView(Context context, AttributeSet attrs, int defStyle) {
        IMapSDKFactory factory = MapSDKManager.INSTANCE.getFactoryByContext(this);
        String factoryName = factory == null ? "空的factory" : factory.getClass().getSimpleName();
        String optionsName = mMapOptions == null ? "空的mMapOptions" : mMapOptions.getClass().getSimpleName();
        StringBuilder sb = new StringBuilder();
        sb.append("factory is ").append(factoryName).append(" mMapOptions is ").append(optionsName);
        if (factory != null) {
            if (mMapOptions != null) {
                // Supplied options also fix the view's SDK, overriding whatever mMapSDK held
                // before.
                mMapSDK = mMapOptions.getMapSDK();
                mSDKNode = factory.newMapView(context, mMapOptions.getSDKNode());
            } else if (attrs != null && defStyle != 0) {
                mSDKNode = factory.newMapView(context, attrs, defStyle);
            } else if (attrs != null) {
                mSDKNode = factory.newMapView(context, attrs);
            } else {
                mSDKNode = factory.newMapView(context);
            }
        }
        View mapView = mSDKNode != null ? mSDKNode.getMapView() : null;
        // Throws NullPointerException when there was no factory or the factory produced no view,
        // instead of adding an empty view.
        Objects.requireNonNull(mapView, "map view is null");
        if (mSDKNode != null) {
            // Loading of the world vector map is read from the ta_map_native_world_vector config
            // for the top app id and is off by default.
            boolean isLoadWorldVectorMap = RVMapConfigUtils.getConfigBooleanOfJSONObject("ta_map_native_world_vector",
                RVMapUtils.getTopAppId(), false);
            mSDKNode.loadWorldVectorMap(isLoadWorldVectorMap);
        }
        addView(mapView);
    }

}
