/*
 * Hosts an embedded map view as a native Android FrameLayout rather than inside a web page.
 * Callers obtain a map context through createMapContext, which configures the map container with
 * app and element ids and routes the container's outgoing events to that context. The first such
 * call also creates the container and adds its view to this layout. Window attach and detach, plus
 * the host's resume, pause and destroy calls, are forwarded to the map view, with resume and pause
 * gated by a config switch.
 */
package com.alibaba.ariver.commonability.map.app.applet;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.commonability.map.api.uitls.RVMapConfigUtils;
import com.alibaba.ariver.commonability.map.app.RVEmbedMapView;
import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class RVMapApplet extends FrameLayout {
    private static final String TAG = "RVMap:RVMapApplet";
    public static final String APP_ID = "YOUR_APP_ID";

    public static final String ELEMENT_ID = "map";

    protected RVEmbedMapView mMapView;
    protected RVMapAppletContext mMapContext;

    protected boolean mCreated;
    protected View mContentView;

    /**
     * Guards onDestroy so the map view is destroyed only once even if the host calls it
     * repeatedly.
     */
    private AtomicBoolean mHasDestroyed = new AtomicBoolean(false);

    public RVMapApplet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RVMapApplet(Context context) {
        this(context, null);
    }

    public RVMapApplet(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void init() {
        mMapView = new RVEmbedMapView();
    }

    public RVMapAppletContext createMapContext() {
        return createMapContext(APP_ID);
    }

    public RVMapAppletContext createMapContext(String appId) {
        return createMapContext(appId, ELEMENT_ID);
    }

    /**
     * The context is created once and reused; every call still re-applies the ids and the event
     * callback, so the last appId and elementId passed win.
     */
    public RVMapAppletContext createMapContext(String appId, String elementId) {
        if (mMapContext == null) {
            mMapContext = new RVMapAppletContext(mMapView);
        }
        onCreateMapContext(mMapContext, appId, elementId);
        return mMapContext;
    }

    public RVMapAppletContext createMapContext(Activity activity, String appId, String elementId) {
        if (mMapContext == null) {
            mMapContext = new RVMapAppletContext(mMapView);
        }
        onCreateMapContext(mMapContext, appId, elementId);
        return mMapContext;
    }

    protected void onCreateMapContext(final RVMapAppletContext mapContext, String appId, String elementId) {
        H5MapContainer container = mMapView.getMapContainer();
        container.setNativeApplet(true);
        container.setAppId(appId);
        container.setElementId(elementId);
        // Events the container emits are delivered to the context, which dispatches them to
        // listeners registered with on().
        container.setExtraJsCallback(new H5JsCallback() {
            @Override
            public boolean sendToWeb(String event, JSONObject data) {
                mapContext.sendEvent(event, data);
                return false;
            }
        });

        // Container creation and view building happen only on the first call; later calls only
        // update the ids and the callback.
        if (!mCreated) {
            mCreated = true;

            container.onCreate(getContext(), null);

            // A failure while building the view is logged rather than thrown, which leaves the
            // layout without map content while mCreated stays true.
            try {
                mContentView = mMapView.getView(-1, -1, null, null, null);

                addView(mContentView);
            } catch (Throwable t) {
                RVLogger.e(TAG, t);
            }
        }
    }
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mMapView.onAttachedToWebView();
    }
    protected void onDetachedFromWindow() {
        mMapView.onDetachedToWebView();
        super.onDetachedFromWindow();
    }
    public void onResume() {
        RVLogger.d(TAG, "onResume");
        // The switch defaults to true, so lifecycle forwarding stays on unless configuration turns
        // it off.
        if (RVMapConfigUtils.getConfigBooleanOfIntString("ta_map_enable_applet_lifecycle", true)) {
            mMapView.onWebViewResume();
        }
    }
    public void onPause() {
        RVLogger.d(TAG, "onPause");
        if (RVMapConfigUtils.getConfigBooleanOfIntString("ta_map_enable_applet_lifecycle", true)) {
            mMapView.onWebViewPause();
        }
    }
    public void onDestroy() {
        if (mHasDestroyed.get()) {
            RVLogger.d(TAG, "onDestroy has destroyed");
            return;
        }
        mMapView.onDestroy();
        mHasDestroyed.set(true);
    }

    public boolean isInterceptParentTouchEvent() {
        return mMapView.isInterceptParentTouchEvent();
    }
}
