// Stand-in for com.alibaba.ariver.commonability.nfc.jsapi.unit.NfcAdapterUnit of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.jsapi.unit;

import com.alibaba.ariver.commonability.core.workflow.WorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrorCode;
import com.alibaba.ariver.commonability.nfc.impl.NfcService;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/** Stops the call when the device has no NFC adapter or NFC is off. */
public class NfcAdapterUnit extends WorkflowUnit {
    private final NfcService service;

    public NfcAdapterUnit(NfcService service) {
        this.service = service;
    }

    @Override
    public boolean process(BridgeCallback callback) {
        if (!service.isSupported()) {
            callback.sendBridgeResponse(NfcErrorCode.NOT_SUPPORTED);
            return true;
        }
        if (!service.isEnabled()) {
            callback.sendBridgeResponse(NfcErrorCode.NOT_ENABLED);
            return true;
        }
        return false;
    }
}
