// Stand-in for com.alibaba.ariver.commonability.map.app.ui.H5MapContainer of the mini-program engine's map layer (Ariver common abilities), which no registry serves.
package com.alibaba.ariver.commonability.map.app.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.commonability.map.adapter.MRiverMapAdapter;
import com.alibaba.ariver.commonability.map.app.api.H5MapAPI;
import com.alibaba.ariver.commonability.map.app.api.SetMapTypeAPI;
import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.api.ShowRouteAPI;
import com.alibaba.ariver.commonability.map.app.core.H5ResourceLoader;
import com.alibaba.ariver.commonability.map.app.core.RenderOptimizer;
import com.alibaba.ariver.commonability.map.app.core.controller.AndroidLocationController;
import com.alibaba.ariver.commonability.map.app.core.controller.H5MapDebugToolsController;
import com.alibaba.ariver.commonability.map.app.core.controller.MetricsController;
import com.alibaba.ariver.commonability.map.app.core.controller.AppInfoController;
import com.alibaba.ariver.commonability.map.app.core.controller.CameraChangeListener;
import com.alibaba.ariver.commonability.map.app.core.controller.ConfigController;
import com.alibaba.ariver.commonability.map.app.core.controller.DebugLogger;
import com.alibaba.ariver.commonability.map.app.core.controller.GlobalMapsController;
import com.alibaba.ariver.commonability.map.app.core.controller.LocationController;
import com.alibaba.ariver.commonability.map.app.core.controller.MarkerController;
import com.alibaba.ariver.commonability.map.app.core.controller.PolygonController;
import com.alibaba.ariver.commonability.map.app.core.controller.PolylineController;
import com.alibaba.ariver.commonability.map.app.core.controller.RenderController;
import com.alibaba.ariver.commonability.map.app.core.controller.ReportController;
import com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchController;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One map component of a page: its map view, the page's data on it (renderController) and the map
 * context's actions (by name; the host adapter may add its own).
 */
public class H5MapContainer {
    private static final String TAG = "RVEmbedMapView";
    /** Where a map looks before the page says (Beijing), and its zoom. */
    public static final double LATITUDE_DEFAULT = 39.908692;
    public static final double LONGITUDE_DEFAULT = 116.397477;
    public static final float SCALE_DEFAULT = 16f;

    /** Extra logging of the map's work (the app's debug mode). */
    public boolean debuggable;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ConfigController configController = new ConfigController(this);
    public final ReportController reportController = new ReportController(this);
    public final DebugLogger debugLogger = new DebugLogger(this);
    public final AppInfoController appInfoController = new AppInfoController(this);
    public final RenderController renderController = createRenderController();
    public final MarkerController markerController = new MarkerController(this);
    public final PolylineController polylineController = new PolylineController(this);
    public final PolygonController polygonController = new PolygonController(this);
    public final GlobalMapsController globalMapsController = new GlobalMapsController(this);
    public final LocationController locationController = createLocationController();
    public final CameraChangeListener cameraChangeListener = new CameraChangeListener(this);
    public final MetricsController metricsController = new MetricsController(this);
    public final H5ResourceLoader resourceLoader = new H5ResourceLoader(this);
    /** The debug tools over the map (only for apps run in debug mode). */
    public final H5MapDebugToolsController debugToolsController = new H5MapDebugToolsController(this);
    public final RouteSearchController routeSearchController = createRouteSearchController();
    /** The values last applied to the map, by name (a value equal to it need not be applied again). */
    public final RenderOptimizer renderOptimizer = new RenderOptimizer();

    private final Map<String, H5MapAPI> mMapAPIs = new HashMap<>();
    private Context mContext;
    private Page mPage;
    private String mAppId;
    private String mElementId;
    private boolean mNativeApplet;
    private H5JsCallback mExtraJsCallback;
    private RVTextureMapView mMapView;

    /** The parts a map SDK may do its own way (the Google container does). */
    protected RenderController createRenderController() {
        return new RenderController(this);
    }

    protected LocationController createLocationController() {
        return new AndroidLocationController(this);
    }

    protected RouteSearchController createRouteSearchController() {
        return new RouteSearchController(this);
    }

    public H5MapContainer() {
        mMapAPIs.put("setMapType", new SetMapTypeAPI());
        mMapAPIs.put("showRoute", new ShowRouteAPI());
    }

    public void onCreate(Context context, Page page) {
        mContext = context;
        mPage = page;
        debugToolsController.onCreate();
    }

    /** A map of a native (cube) page rather than a web page; those take other event names. */
    public boolean isCubeContainer() {
        return false;
    }

    public Context getContext() {
        return mContext;
    }

    public Page getPage() {
        return mPage;
    }

    public void setNativeApplet(boolean nativeApplet) {
        mNativeApplet = nativeApplet;
    }

    public void setAppId(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public void setElementId(String elementId) {
        mElementId = elementId;
    }

    public String getElementId() {
        return mElementId;
    }

    public void setExtraJsCallback(H5JsCallback callback) {
        mExtraJsCallback = callback;
    }

    /** Sends a map event to the page; false when no one takes it. */
    public boolean sendToWeb(String event, JSONObject data) {
        return mExtraJsCallback != null && mExtraJsCallback.sendToWeb(event, data);
    }

    /** Builds the map view (once). */
    public View createMapView() {
        if (mMapView == null) {
            mMapView = renderController.newMapView();
            mMapView.onCreate(null);
            debugToolsController.afterGetView(-1, -1, null);
            RVAMap map = mMapView.getMap();
            if (map != null) {
                map.setOnCameraChangeListener(cameraChangeListener);
            }
        }
        return mMapView;
    }

    public RVTextureMapView getMapView() {
        return mMapView;
    }

    public RVAMap getMap() {
        return mMapView != null ? mMapView.getMap() : null;
    }

    /** Runs one map context action; an unknown one answers NOT_FOUND. */
    public void callAPI(String action, JSONObject params, BridgeCallback bridgeCallback) {
        H5MapAPI api = mMapAPIs.get(action);
        if (api == null) {
            MRiverMapAdapter adapter = RVProxy.get(MRiverMapAdapter.class, true);
            api = adapter != null ? adapter.getMapAPIStore(action) : null;
        }
        H5JsCallback callback = new H5JsCallback(bridgeCallback);
        if (api == null) {
            RVLogger.w(TAG, "map api not found: " + action);
            callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
            return;
        }
        api.call(this, params != null ? params : new JSONObject(), callback);
    }

    public void onResume() {
        locationController.onWebViewResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    public void onPause() {
        locationController.onWebViewPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    public void onDestroy() {
        locationController.onDestroy();
        locationController.deactivate();
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }
}
