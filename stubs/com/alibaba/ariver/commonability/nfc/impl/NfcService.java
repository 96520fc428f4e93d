// Stand-in for com.alibaba.ariver.commonability.nfc.impl.NfcService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.impl;

import android.app.Activity;

/** The device's NFC adapter as the JS-APIs use it. */
public interface NfcService {
    void onCreate(Activity activity);

    boolean isSupported();

    boolean isEnabled();

    boolean hasPermission();

    void enableNFC(OnNFCSettingListener listener);

    void startDiscovery(String[][] techLists);

    void stopDiscovery();
}
