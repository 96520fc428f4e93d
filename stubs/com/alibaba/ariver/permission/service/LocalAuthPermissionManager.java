// Stand-in for com.alibaba.ariver.permission.service.LocalAuthPermissionManager of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.permission.service;

import java.util.HashMap;
import java.util.Map;

/**
 * The device permissions each JS-API needs before it runs. The files name the table by its
 * shrunk name b_3; a host may edit it.
 */
public class LocalAuthPermissionManager {
    public static final Map<String, String[]> b_3 = new HashMap<>();

    static {
        String[] bluetooth = {"android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN",
                "android.permission.ACCESS_FINE_LOCATION"};
        b_3.put("openBluetoothAdapter", bluetooth);
        b_3.put("enableBluetooth", bluetooth);
        b_3.put("connectBLEDevice", bluetooth);
        b_3.put("getBeacons", bluetooth);
        b_3.put("getLocation", new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"});
        b_3.put("scan", new String[]{"android.permission.CAMERA"});
        b_3.put("startAudioRecord", new String[]{"android.permission.RECORD_AUDIO"});
    }

    private LocalAuthPermissionManager() {
    }
}
