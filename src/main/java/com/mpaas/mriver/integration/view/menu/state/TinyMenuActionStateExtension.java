/*
 * Turns the JSAPI calls of a tiny app page into on/off states for three capsule-menu actions:
 * location, record and bluetooth. onCallDispatch and onSendBack pass a call on only when the
 * page's app is a tiny app and RVBridgeInterceptProxy says to intercept the API name. They then
 * route it to onJSApiInvokeMessage or onJSApiCompleteMessage, which push the state into a
 * TinyAppActionStatePoint created lazily and cached. A main-looper handler turns location off
 * after a delay and polls for record permission. The page is held only through the weak reference
 * given to setNode, and onFinalized drops pending messages and destroys the state point.
 */
package com.mpaas.mriver.integration.view.menu.state;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.point.NativeCallDispatchPoint;
import com.alibaba.ariver.engine.api.point.NativeCallResultPoint;
import com.alibaba.ariver.engine.api.proxy.RVBridgeInterceptProxy;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.lang.ref.WeakReference;

/**
 * 监听JSAPI的调用和完成，从而实现小程序小药丸action[音频录制、定位使用、蓝牙使用]的显示和隐藏
 */

public class TinyMenuActionStateExtension implements NativeCallDispatchPoint, NativeCallResultPoint,
        NodeAware<Page> {

    private static final String TAG = "TinyMenu:TinyMenuActionStateExtension";

    /**
     * Posted 3000 ms after each location call, after any pending copy is removed, so the location
     * indicator turns off three seconds after the last call.
     */
    private static final int STOP_LOCATION_STATE = 1001;

    /**
     * Re-posted every 500 ms while record permission is missing; only stop/cancel of recording or
     * onFinalized removes it.
     */
    private static final int QUERY_RECORD_PERMISSION = 1003;


    private static final String TYPE_BLE_CONNECT_DEVICE = "connectDevice";

    private static final String TYPE_BLE_DISCOVER_DEVICE = "discoverDevice";


    /**
     * Resolves the page on every message; if the page has been collected the message is dropped,
     * which also ends the record-permission polling because nothing re-posts it.
     */
    private class InterceptHandler extends  Handler{

        public InterceptHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            Page page = getPage();
            if (page == null) {
                return;
            }
            switch (msg.what) {
                case STOP_LOCATION_STATE:
                    getStatePoint(page).setActionOff(page, "location");
                    break;
                case QUERY_RECORD_PERMISSION:
                    // Re-sending the same what value keeps polling; once permission is granted the
                    // record action turns on and the polling stops.
                    if (!hasRecordPermission()) {
                        //没有录音权限，稍后重试
                        sendEmptyMessageDelayed(msg.what, 500);
                    } else {
                        getStatePoint(page).setActionOn(page, "record");
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Bound to the main looper at construction, so both the delayed location-off and the
     * permission poll run on the main thread, whatever thread dispatches the calls.
     */
    private InterceptHandler mHandler =  new InterceptHandler(Looper.getMainLooper());

    /**
     * Filled on the first getStatePoint call and reused for every later call.
     */
    private TinyAppActionStatePoint mActionStatePoint;
    /**
     * Package-private; set by setNode and read only through getPage, so a collected page reads as
     * null.
     */
    WeakReference<Page> mPageRef;

    @Override
    public void onInitialized() {
    }

    @Override
    public void onCallDispatch(NativeCallContext nativeCallContext) {
        Page page = getPage();
        if (page == null) {
            RVLogger.e(TAG, "onCallDispatch page is null.");
            return;
        }
        App app = page.getApp();
        if (app == null) {
            RVLogger.e(TAG, "onCallDispatch app is null.");
            return;
        }
        if (!app.isTinyApp()) {
            RVLogger.e(TAG, "onCallDispatch app is not tiny app.");
            return ;
        }

        String type = nativeCallContext.getName();

        // Only API names the proxy reports as intercepted reach the state switch; all others leave
        // the menu state untouched.
        boolean intercept = RVProxy.get(RVBridgeInterceptProxy.class).shouldInterceptPreInvoke(type);
        if (!intercept) {
            return;
        }
        onJSApiInvokeMessage(page,type);
    }

    @Override
    public void onSendBack(NativeCallContext nativeCallContext, JSONObject jsonObject) {
        Page page = getPage();
        if (page == null) {
            RVLogger.e(TAG, "onSendBack page is null.");
            return;
        }
        App app = page.getApp();
        if (app == null) {
            RVLogger.e(TAG, "onSendBack app is null.");
            return;
        }
        if (!app.isTinyApp()) {
            RVLogger.e(TAG, "onSendBack app is not tiny app.");
            return ;
        }

        String type = nativeCallContext.getName();

        // Completion results go through the same shouldInterceptPreInvoke check as dispatch, so an
        // API name skipped on dispatch is also skipped here.
        boolean intercept = RVProxy.get(RVBridgeInterceptProxy.class).shouldInterceptPreInvoke(type);
        if (!intercept) {
            return;
        }
        onJSApiCompleteMessage(page,type,jsonObject);
    }

    private void onJSApiInvokeMessage(Page page,String type) {
        RVLogger.d(TAG, "onJSApiInvokeMessage [" + type + "]");
        switch (type) {
            case "getLocation":
            case "getCurrentLocation":
                // Example: getLocation at 0 s and again at 2 s; the second call removes the
                // pending off message and posts a new one, so location turns off at 5 s, not 3 s.
                getStatePoint(page).setActionOn(page, "location");
                mHandler.removeMessages(STOP_LOCATION_STATE);
                mHandler.sendEmptyMessageDelayed(STOP_LOCATION_STATE, 3000);
                break;
            case "startAudioRecord":
                // Without permission the indicator is not shown yet; the first check runs at once
                // and later checks run every 500 ms from the handler.
                if (hasRecordPermission()) {
                    getStatePoint(page).setActionOn(page, "record");
                } else {
                    //没有录音权限，就先不显示，稍后校验一下
                    mHandler.sendEmptyMessage(QUERY_RECORD_PERMISSION);
                }
                break;
            case "stopAudioRecord":
            case "cancelAudioRecord":
                // Removing the queued poll first stops a late permission grant from turning record
                // back on after recording ended; record is removed here rather than set off.
                mHandler.removeMessages(QUERY_RECORD_PERMISSION);
                getStatePoint(page).removeAction(page, "record");
                break;
            case "startBluetoothDevicesDiscovery":
                // Bluetooth keeps two sub-states, discover and connect, which are switched
                // separately; closeBluetoothAdapter below turns both off.
                getStatePoint(page).setActionOn(page,
                        "bluetooth", TYPE_BLE_DISCOVER_DEVICE);
                break;
            case "stopBluetoothDevicesDiscovery":
                getStatePoint(page).setActionOff(page,
                        "bluetooth", TYPE_BLE_DISCOVER_DEVICE);
                break;
            case "connectBLEDevice":
                getStatePoint(page).setActionOn(page,
                        "bluetooth", TYPE_BLE_CONNECT_DEVICE);
                break;
            case "disconnectBLEDevice":
                getStatePoint(page).setActionOff(page,
                        "bluetooth", TYPE_BLE_CONNECT_DEVICE);
                break;
            case "closeBluetoothAdapter":
                getStatePoint(page).setActionOff(page,
                        "bluetooth", TYPE_BLE_DISCOVER_DEVICE);
                getStatePoint(page).setActionOff(page,
                        "bluetooth", TYPE_BLE_CONNECT_DEVICE);
                break;
            default:
                break;
        }
    }

    private void onJSApiCompleteMessage(Page page, String type, JSONObject returnJSON) {
        RVLogger.d(TAG, "onJSApiCompleteMessage [" + type + "]");
        switch (type) {
            case "getLocation":
            case "getCurrentLocation":
                // Only an "error" key in the result ends location early and cancels the timer; a
                // successful result leaves the 3-second timer to turn it off.
                if (returnJSON.containsKey("error")) {
                    //定位失败，直接关闭
                    getStatePoint(page).setActionOff(page, "location");
                    mHandler.removeMessages(STOP_LOCATION_STATE);
                }
                break;
            // Recording events arrive on the completion path, so pause, stop and error turn record
            // off and resume turns it back on.
            case "recordStop":
            case "recordError":
            case "recordPause":
                getStatePoint(page).setActionOff(page, "record");
                break;
            case "recordResume":
                getStatePoint(page).setActionOn(page, "record");
                break;
            case "startBluetoothDevicesDiscovery":
                // A successful discovery or connect result keeps its sub-state on until the
                // matching stop or disconnect call.
                if (returnJSON.containsKey("error")) {
                    getStatePoint(page).setActionOff(page,
                            "bluetooth", TYPE_BLE_DISCOVER_DEVICE);
                }
                break;
            case "connectBLEDevice":
                if (returnJSON.containsKey("error")) {
                    getStatePoint(page).setActionOff(page,
                            "bluetooth", TYPE_BLE_CONNECT_DEVICE);
                }
                break;
            default:
                break;
        }

    }

    private boolean hasRecordPermission() {
        // A null app context counts as no permission, so a pending record request keeps polling.
        Context context = MRAppUtil.getAppContext();
        if (context == null) {
            return false;
        }
        int permission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    @Override
    public void onFinalized() {
        // A null token removes every pending message, so no location-off or permission poll runs
        // after the page is finalized.
        mHandler.removeCallbacksAndMessages(null);
        Page page = getPage();
        // If no state point was created earlier, one is created here against the current page and
        // then destroyed.
        getStatePoint(page).destroy(page);
    }

    private Page getPage() {
        return mPageRef == null ? null:mPageRef.get();
    }

    @Override
    public void setNode(WeakReference<Page> weakReference) {
        mPageRef = weakReference;
    }

    @Override
    public Class<Page> getNodeType() {
        return Page.class;
    }

    /**
     * The node given on the first call binds the cached state point; later calls with another node
     * still return that same instance.
     */
    private TinyAppActionStatePoint getStatePoint(Node node) {
        if (mActionStatePoint == null) {
            mActionStatePoint = ExtensionPoint.as(TinyAppActionStatePoint.class).node(node).create();
        }
        return mActionStatePoint;
    }
}
