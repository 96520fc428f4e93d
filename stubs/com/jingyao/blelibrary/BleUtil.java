// Stand-in for the BLE lock library's BleUtil (com.jingyao.blelibrary), which no registry serves:
// whether this device has Bluetooth LE, as the system reports it.
package com.jingyao.blelibrary;

import android.content.Context;
import android.content.pm.PackageManager;

public class BleUtil {

    public static boolean hasBLESupport(Context context) {
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
