/*
 * Debug tools for the embedded map: they show an on-map debug layer, check incoming render and
 * component data, and route debug log messages. Log messages go to an open panel, a bounded
 * in-memory log and, optionally, the mini-program debug console. onCreate sets up the layer,
 * subscribes to debug-button state changes and creates a main-looper handler. afterGetView and
 * afterRestoreView keep the layer's view inside whichever map view is current. Messages from
 * sendDebugMessage pass through that handler, so the layer, panel and queue updates they trigger
 * all run on the main thread.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.bridge.H5DataCallback;
import com.alibaba.ariver.commonability.map.app.core.H5MapDebugStateManager;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.ui.debug.H5MapDataLint;
import com.alibaba.ariver.commonability.map.app.ui.debug.H5MapDebugLayer;
import com.alibaba.ariver.commonability.map.app.ui.debug.H5MapDebugPanel;
import com.alibaba.ariver.commonability.map.sdk.api.RVTextureMapView;
import com.alibaba.ariver.console.DebugConsolePoint;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class H5MapDebugToolsController extends DebugToolsController {

    /**
     * Upper bound on retained log bundles; the handler drops the oldest entries before adding, so
     * the queue never grows past this count.
     */
    public static final int MAX_LOG_QUEUE_SIZE = 888;

    protected RVTextureMapView mCurrentMapView;
    protected H5MapDebugLayer mDebugLayer;
    /**
     * Concurrent queue. The main-thread handler appends to it, while dumpLogs copies a snapshot
     * and clearLogs empties it from whichever thread calls them.
     */
    protected Queue<Bundle> mLogQueue;
    /**
     * Created in onCreate only when the tools are enabled; sendDebugMessage skips delivery while
     * it is null.
     */
    protected H5MapDebugToolsHandler mHandler;
    /**
     * Non-null only while a panel is open, between onDebugPanelShow and onDebugPanelClose;
     * onAttached and the handler both check it for null.
     */
    protected H5MapDebugPanel mDebugPanel;

    public H5MapDebugToolsController(H5MapContainer container) {
        super(container);
        mDebugLayer = new H5MapDebugLayer(this);
        mLogQueue = new ConcurrentLinkedQueue<>();
    }

    @Override
    public boolean onCreate() {
        if (super.onCreate()) {
            return true;
        }

        // With no context, the layer is not set up and the state listener is not registered, but
        // the handler below is still created.
        Context context = mMapContainer.getContext();
        if (context != null) {
            mDebugLayer.onCreate(context);

            // Restores the toggle button if it is already marked as showing for this app id, then
            // listens for later changes.
            if (H5MapDebugStateManager.INSTANCE.isDebugButtonShowing(mMapContainer.getAppId())) {
                mDebugLayer.showToggleButton(true);
            }
            H5MapDebugStateManager.INSTANCE.addDebugStateChangeListener(mMapContainer.getAppId(), mTinyDebugButtonStateListener);
        }
        mHandler = new H5MapDebugToolsHandler();
        return false;
    }

    @Override
    public boolean afterGetView(int oldContext, int newContext, Map<String, String> bundle) {
        if (super.afterGetView(oldContext, newContext, bundle)) {
            return true;
        }

        // Remembers which map view received the layer, so afterRestoreView can tell whether the
        // view has changed.
        mCurrentMapView = mMapContainer.renderController.getMapView();
        if (mCurrentMapView != null && mDebugLayer.getContentView() != null) {
            mCurrentMapView.addView(mDebugLayer.getContentView());
        }
        return false;
    }

    @Override
    public boolean afterRestoreView(int oldContext, int newContext, Map<String, String> bundle) {
        if (super.afterRestoreView(oldContext, newContext, bundle)) {
            return true;
        }

        // When the render controller now returns a different map view, the layer is detached from
        // the old one first. Android's addView rejects a child that still has a parent, hence the
        // parent checks before both the remove and the add. If the view is unchanged and the layer
        // is still attached, nothing happens.
        RVTextureMapView current = mMapContainer.renderController.getMapView();
        if (current != mCurrentMapView && mCurrentMapView != null && mDebugLayer.getContentView() != null && mDebugLayer.getContentView().getParent() != null) {
            mCurrentMapView.removeView(mDebugLayer.getContentView());
        }
        mCurrentMapView = current;
        if (mCurrentMapView != null && mDebugLayer.getContentView() != null && mDebugLayer.getContentView().getParent() == null) {
            mCurrentMapView.addView(mDebugLayer.getContentView());
        }
        return false;
    }

    @Override
    public boolean onAttached() {
        if (super.onAttached()) {
            return true;
        }

        // Re-raises an open debug panel when the container is attached.
        if (mDebugPanel != null) {
            mDebugPanel.bringToFront();
        }
        return false;
    }

    @Override
    public boolean onReceivedRender(JSONObject params) {
        if (super.onReceivedRender(params)) {
            return true;
        }

        // Logs a one-line camera summary. For example, latitude 30.1, longitude 120.2 and an empty
        // include-points give "render latitude: 30.1 longitude: 120.2"; nothing is logged when
        // none of the fields has a value.
        StringBuilder sb = printDebugInfo(params);
        if (sb.length() != 0) {
            sb.insert(0, "render ");
            mMapContainer.debugLogger.d("Map", sb.toString());
        }

        // 数据检查
        // 1. marker 缺少 id 时告警
        if (H5MapDataLint.containsMarkerWithoutId(params)) {
            mMapContainer.debugLogger.w("Map", "render marker without id");
        }
        // 2. 使用当前位置的情况，需要检查权限
        if (JSONUtils.getBoolean(params, "show-location", false) && !H5MapDataLint.hasLocationPermission(mMapContainer.getContext())) {
            mMapContainer.debugLogger.w("Map", "render show-location without permission");
        }
        // 3. include-points 只有一个点时告警
        JSONArray interestedPoints = JSONUtils.getJSONArray(params, "include-points", new JSONArray());
        if (interestedPoints != null && interestedPoints.size() == 1) {
            mMapContainer.debugLogger.w("Map", "render include-points with only one point");
        }
        // 4. 如果TileUrl无法访问给出告警
        if (JSONUtils.contains(params, "tile-overlay")) {
            JSONObject tileOverlay = JSONUtils.getJSONObject(params, "tile-overlay", null);
            if (tileOverlay != null) {
                final String url = JSONUtils.getString(tileOverlay, "url");
                if (!TextUtils.isEmpty(url)) {
                    int type = JSONUtils.getInt(tileOverlay, "type");
                    mMapContainer.debugLogger.d("Map", "render tile-overlay: " + type + " " + url);
                    // The access check answers through a callback, so this warning may appear
                    // after the method has returned. Only an explicit false logs it; a null result
                    // does not.
                    H5MapDataLint.canAccess(url, new H5DataCallback<Boolean>() {
                        @Override
                        public void callback(Boolean arg) {
                            if (Boolean.FALSE.equals(arg)) {
                                mMapContainer.debugLogger.w("Map", "render tile-overlay: cannot access");
                            }
                        }
                    });
                }
            }
        }

        return false;
    }

    @Override
    public boolean onReceivedMessage(String type, JSONObject params) {
        if (super.onReceivedMessage(type, params)) {
            return true;
        }

        // Only updateComponents messages are summarized and checked; every other type passes
        // through untouched. The location-permission and tile-overlay checks exist only on the
        // render path.
        if (TextUtils.equals(type, "updateComponents")) {
            StringBuilder sb = printDebugInfo(params);
            if (sb.length() != 0) {
                sb.insert(0, "updateComponents ");
                mMapContainer.debugLogger.d("Map", sb.toString());
            }

            // 数据检查
            // 1. marker 缺少 id 时告警
            if (H5MapDataLint.containsMarkerWithoutId(params)) {
                mMapContainer.debugLogger.w("MapContext", type + " marker without id");
            }
            // 2. include-points 只有一个点时告警
            JSONArray interestedPoints = JSONUtils.getJSONArray(params, "include-points", new JSONArray());
            if (interestedPoints != null && interestedPoints.size() == 1) {
                mMapContainer.debugLogger.w("Map", type + " include-points with only one point");
            }
        }

        return false;
    }

    /**
     * Never returns null. Fields are visited in this fixed order and skipped when absent, null, or
     * an empty object or array. The rest are joined by single spaces as "name: value", and null or
     * empty params give an empty builder.
     */
    protected StringBuilder printDebugInfo(JSONObject params) {
        StringBuilder sb = new StringBuilder();
        if (params != null && !params.isEmpty()) {
            final String[] names = {"latitude", "longitude", "scale", "limit-region", "include-points", "include-padding"};
            for (String name : names) {
                if (params.containsKey(name)) {
                    Object o = params.get(name);
                    if (o == null || (o instanceof JSONObject && ((JSONObject) o).isEmpty()) || (o instanceof JSONArray && ((JSONArray) o).isEmpty())) {
                        continue;
                    }
                    if (sb.length() != 0) {
                        sb.append(" ");
                    }
                    sb.append(name);
                    sb.append(": ");
                    sb.append(o);
                }
            }
        }
        return sb;
    }

    @Override
    public boolean sendDebugMessage(Message message) {
        if (super.sendDebugMessage(message)) {
            return true;
        }

        // Without a handler, the message is dropped without any log.
        if (mHandler != null) {
            mHandler.sendMessage(message);
        }
        return false;
    }

    public List<Bundle> dumpLogs() {
        // Returns a copy, so the caller can iterate while new logs are still being appended.
        return new ArrayList<>(mLogQueue);
    }

    public void clearLogs() {
        mLogQueue.clear();
    }

    public void onDebugPanelShow(H5MapDebugPanel debugPanel) {
        mDebugPanel = debugPanel;
    }

    public void onDebugPanelClose(H5MapDebugPanel debugPanel) {
        mDebugPanel = null;
    }

    /**
     * Registered in onCreate under the container's app id. The button update is posted to the main
     * thread, whichever thread reports the change.
     */
    protected H5MapDebugStateManager.DebugButtonStateChangeListener mTinyDebugButtonStateListener = new H5MapDebugStateManager.DebugButtonStateChangeListener() {
        @Override
        public void onChanged(String appId, final boolean showing) {
            ExecutorUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    mDebugLayer.showToggleButton(showing);
                }
            });
        }
    };

    class H5MapDebugToolsHandler extends Handler {

        public H5MapDebugToolsHandler() {
            // Bound to the main looper, so handleMessage runs on the UI thread whatever thread
            // sent the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Expects the Bundle layout written by DebugToolsController.sendDebugMessage(String,
            // Bundle); a missing LEVEL reads as 0 below.
            Bundle data = msg.getData();
            String actionType = BundleUtils.getString(data, KEY_ACTION_TYPE);
            Bundle action = (Bundle) BundleUtils.getParcelable(data, KEY_ACTION_PARAM);
            RVLogger.d("RVEmbedMapView", "H5MapDebugToolsHandler.handleMessage: " + actionType);

            // These literals match ACTION_DEBUG_LOGGER and ACTION_RENDER_CHANGE; any other action
            // type is ignored.
            if ("debugLogger".equals(actionType)) {
                if (mMapContainer.configController.isPushMsgToTinyDebugPanel()) {
                    sendMessageToTinyDebugConsole(data);
                }

                // Level 3 is the level the console mapping labels as an error; it alone raises the
                // layer's warning indicator.
                int level = BundleUtils.getInt(action, "LEVEL", 0);
                if (mDebugLayer != null && level == 3) {
                    mDebugLayer.showWarning();
                }
                if (mDebugPanel != null) {
                    mDebugPanel.onReceiveDebugLoggerMessage(level, msg.getData());
                }

                // 超出上限时丢弃最早的日志
                while (mLogQueue.size() >= MAX_LOG_QUEUE_SIZE) {
                    mLogQueue.poll();
                }
                mLogQueue.add(msg.getData());
            } else if ("renderChange".equals(actionType)) {
                if (mDebugPanel != null) {
                    mDebugPanel.onReceiveRenderChangeMessage();
                }
            }
        }
    }

    /**
     * Builds {"data":{"content":...,"type":...}}, where content is the string form of a
     * one-element array holding "TAG: MSG". For example, TAG Map, MSG zoom and LEVEL 2 give
     * content ["Map: zoom"] and type console_warn; an empty tag leaves just a space before the
     * message. The payload goes to the app's DebugConsolePoint only when the page and app exist.
     * Any exception is logged and swallowed, so a failure here cannot escape the handler.
     */
    protected void sendMessageToTinyDebugConsole(Bundle data) {
        // 组装 console json 数据，形如 {"data":{"content":"[...]","type":"console_log"}}
        try {
            Bundle actionParam = (Bundle) BundleUtils.getParcelable(data, KEY_ACTION_PARAM);
            StringBuilder log = new StringBuilder();
            int level = BundleUtils.getInt(actionParam, "LEVEL", 0);

            String tag = BundleUtils.getString(actionParam, "TAG", "");
            if (!TextUtils.isEmpty(tag)) {
                log.append(tag);
                log.append(':');
            }

            log.append(' ');

            String logMsg = BundleUtils.getString(actionParam, "MSG", "");
            log.append(logMsg);


            JSONObject console = new JSONObject();
            JSONObject dataObject = new JSONObject();

            JSONArray contentArr = new JSONArray();
            contentArr.add(log.toString());
            dataObject.put("content", contentArr.toString());

            // LEVEL 1 maps to info, 2 to warn and 3 to error; 0 and any other value fall back to
            // console_log.
            String type = "console_log";
            if (level == 1) {
                type = "console_info";
            } else if (level == 2) {
                type = "console_warn";
            } else if (level == 3) {
                type = "console_error";
            }
            dataObject.put("type", type);

            console.put("data", dataObject);

            if (mMapContainer.getPage() != null && mMapContainer.getPage().getApp() != null) {
                DebugConsolePoint point = ExtensionPoint.as(DebugConsolePoint.class).node(mMapContainer.getPage().getApp()).create();
                if (point != null) {
                    point.sendMsgToConsoleView(console);
                }
            }
        } catch (Throwable e) {
            RVLogger.e("RVEmbedMapView", e);
        }
    }
}
