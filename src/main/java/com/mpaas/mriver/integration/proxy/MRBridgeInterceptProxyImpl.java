/*
 * Bridge interceptor that flags a fixed set of JSAPI names for pre-invoke interception: location
 * lookups, audio recording actions and their events, and Bluetooth and BLE device calls. Names are
 * matched exactly by shouldInterceptPreInvoke. The preInvoke, preDispatch and postInvoke hooks all
 * return false without touching the context or the response helper, and the remaining behaviour
 * comes from DefaultBridgeInterceptProxyImpl.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.integration.proxy.impl.DefaultBridgeInterceptProxyImpl;
import com.alibaba.ariver.kernel.api.node.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * @ClassName: MRBridgeInterceptProxyImpl
 */
public class MRBridgeInterceptProxyImpl extends DefaultBridgeInterceptProxyImpl {

    private static final String ACTION_CANCEL_RECORD = "cancelAudioRecord";
    private static final String ACTION_START_RECORD = "startAudioRecord";
    private static final String ACTION_STOP_RECORD = "stopAudioRecord";
    private static final String EVENT_ON_RECORD_ERROR = "recordError";
    private static final String EVENT_ON_RECORD_PAUSE = "recordPause";
    private static final String EVENT_ON_RECORD_RESUME = "recordResume";
    private static final String EVENT_ON_RECORD_START = "recordStart";
    private static final String EVENT_ON_RECORD_STOP = "recordStop";
    private static final String FUNC_CLOSE_BLUETOOTH_ADAPTER = "closeBluetoothAdapter";
    private static final String FUNC_CONNECT_BLE_DEVICE = "connectBLEDevice";
    private static final String FUNC_DISCONNECT_BLE_DEVICE = "disconnectBLEDevice";
    private static final String FUNC_START_BLUETOOTH_DEVICES_DISCOVERY = "startBluetoothDevicesDiscovery";
    private static final String FUNC_STOP_BLUETOOTH_DEVICES_DISCOVERY = "stopBluetoothDevicesDiscovery";
    private static final String GET_CURRENT_LOCATION = "getCurrentLocation";
    private static final String GET_LOCATION = "getLocation";
    private static final String TAG = "LogAbnormalBridgeInterceptProxyImpl";
    /**
     * Filled once in the static block with the dialog API names toast, alert and confirm.
     */
    private static final List<String> KEY_JSAPI_LIST = new ArrayList<>();
    /**
     * Built once during class initialisation and only read afterwards, so concurrent lookups from
     * bridge threads see a fixed set.
     */
    private static final Set<String> NEED_INTERCEPT_JSAPI_SET;

    static {
        KEY_JSAPI_LIST.add("toast");
        KEY_JSAPI_LIST.add("alert");
        KEY_JSAPI_LIST.add("confirm");
        // Adding a name here is all that is needed to make shouldInterceptPreInvoke return true
        // for it; entries are case-sensitive, so getlocation would not match getLocation.
        NEED_INTERCEPT_JSAPI_SET = new HashSet<>();
        NEED_INTERCEPT_JSAPI_SET.add(GET_LOCATION);
        NEED_INTERCEPT_JSAPI_SET.add(GET_CURRENT_LOCATION);
        NEED_INTERCEPT_JSAPI_SET.add(ACTION_START_RECORD);
        NEED_INTERCEPT_JSAPI_SET.add(ACTION_STOP_RECORD);
        NEED_INTERCEPT_JSAPI_SET.add(ACTION_CANCEL_RECORD);
        NEED_INTERCEPT_JSAPI_SET.add(EVENT_ON_RECORD_START);
        NEED_INTERCEPT_JSAPI_SET.add(EVENT_ON_RECORD_STOP);
        NEED_INTERCEPT_JSAPI_SET.add(EVENT_ON_RECORD_ERROR);
        NEED_INTERCEPT_JSAPI_SET.add(EVENT_ON_RECORD_PAUSE);
        NEED_INTERCEPT_JSAPI_SET.add(EVENT_ON_RECORD_RESUME);
        NEED_INTERCEPT_JSAPI_SET.add(FUNC_CONNECT_BLE_DEVICE);
        NEED_INTERCEPT_JSAPI_SET.add(FUNC_DISCONNECT_BLE_DEVICE);
        NEED_INTERCEPT_JSAPI_SET.add(FUNC_START_BLUETOOTH_DEVICES_DISCOVERY);
        NEED_INTERCEPT_JSAPI_SET.add(FUNC_STOP_BLUETOOTH_DEVICES_DISCOVERY);
        NEED_INTERCEPT_JSAPI_SET.add(FUNC_CLOSE_BLUETOOTH_ADAPTER);
    }

    @Override
    public boolean shouldInterceptPreInvoke(String jsApiName) {
        // Plain HashSet lookup: an unlisted name or null gives false, e.g. recordStart gives true
        // while startRecord does not.
        return NEED_INTERCEPT_JSAPI_SET.contains(jsApiName);
    }

    @Override
    public boolean preInvoke(Node page, NativeCallContext context, ApiContext apiContext, BridgeResponseHelper responseHelper) {
        // Returns false for every call, including names flagged by shouldInterceptPreInvoke.
        return false;
    }


    @Override
    public boolean preDispatch(NativeCallContext context, BridgeResponseHelper responseHelper) {
        // Returns false without reading the dispatch context.
        return false;
    }

    @Override
    public boolean postInvoke(Node page,NativeCallContext context, ApiContext apiContext, BridgeResponseHelper responseHelper) {
        // Returns false after the API has run, leaving the response helper untouched.
        return false;
    }




}
