/*
 * Base debug-tools hooks for the embedded map view. Each lifecycle, view and data hook returns
 * true (stop) when the tools are off; otherwise it logs its own name and returns false. Subclasses
 * call super first and return at once on true, so their own work runs only when the tools are on.
 * mEnabled is set in onCreate, so onCreate must run before any other hook can do anything.
 * sendDebugMessage(String, Bundle) packs a debug action into a Message and hands it to
 * sendDebugMessage(Message), which subclasses override to deliver it.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

@SuppressWarnings("EmptyMethod")
public class DebugToolsController extends H5MapController {

    /**
     * Bundle keys written by sendDebugMessage(String, Bundle); a receiver reads the action name,
     * its parameter Bundle and the send time in milliseconds under these keys.
     */
    public static final String KEY_ACTION_TYPE = "actionType";
    public static final String KEY_ACTION_PARAM = "actionParam";
    public static final String KEY_ACTION_TIME = "actionTime";

    /**
     * Action names stored under KEY_ACTION_TYPE.
     */
    public static final String ACTION_DEBUG_LOGGER = "debugLogger";
    public static final String ACTION_RENDER_CHANGE = "renderChange";

    /**
     * Stays false until onCreate finds both debug conditions true; nothing in this class sets it
     * back to false.
     */
    protected boolean mEnabled;

    public DebugToolsController(H5MapContainer container) {
        super(container);
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Returns true (stop) when the tools stay off. A container that is not in debug mode, or has
     * the tools turned off in config, leaves every later hook inert.
     */
    public boolean onCreate() {
        // 调试模式且开启调试工具时启用
        if ((mMapContainer.appInfoController.isDebug() && mMapContainer.configController.isDebugToolsEnabled())) {
            mEnabled = true;
        }
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onCreate");
        return false;
    }

    public boolean onResume() {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onResume");
        return false;
    }

    public boolean onPause() {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onPause");
        return false;
    }

    public boolean onDestroy() {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onDestroy");
        return false;
    }

    public boolean getView(int oldContext, int newContext, Map<String, String> bundle) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.getView");
        return false;
    }

    public boolean afterGetView(int oldContext, int newContext, Map<String, String> bundle) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.afterGetView");
        return false;
    }

    public boolean restoreView(int oldContext, int newContext, Map<String, String> bundle) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.restoreView");
        return false;
    }

    public boolean afterRestoreView(int oldContext, int newContext, Map<String, String> bundle) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.afterRestoreView");
        return false;
    }

    public boolean onAttached() {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onAttached");
        return false;
    }

    public boolean onDetached() {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onDetached");
        return false;
    }

    public boolean onReceivedRender(JSONObject params) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onReceivedRender");
        return false;
    }

    public boolean onReceivedMessage(String type, JSONObject params) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.onReceivedMessage: " + type);
        return false;
    }

    /**
     * Wraps the caller's Bundle with the action type and the current time in milliseconds, then
     * delegates to the Message overload. The result is that overload's result, true only when the
     * tools are disabled.
     */
    public boolean sendDebugMessage(String actionType, Bundle bundle) {
        if (!mEnabled) {
            return true;
        }
        Bundle data = new Bundle();
        data.putString(KEY_ACTION_TYPE, actionType);
        data.putParcelable(KEY_ACTION_PARAM, bundle);
        data.putLong(KEY_ACTION_TIME, System.currentTimeMillis());

        Message message = new Message();
        message.setData(data);
        return sendDebugMessage(message);
    }

    /**
     * Delivery step that subclasses override; here it only logs the message.
     */
    public boolean sendDebugMessage(Message message) {
        if (!mEnabled) {
            return true;
        }
        RVLogger.d("RVEmbedMapView", "DebugToolsController.sendMessage: " + message);
        return false;
    }
}
