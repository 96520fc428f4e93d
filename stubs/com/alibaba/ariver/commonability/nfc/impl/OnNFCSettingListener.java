// Stand-in for com.alibaba.ariver.commonability.nfc.impl.OnNFCSettingListener of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.impl;

/** Told whether NFC is on after the user came back from the NFC settings. */
public interface OnNFCSettingListener {
    void onCompleted(boolean settingOpen);
}
