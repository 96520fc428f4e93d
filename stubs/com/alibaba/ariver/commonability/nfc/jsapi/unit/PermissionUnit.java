// Stand-in for com.alibaba.ariver.commonability.nfc.jsapi.unit.PermissionUnit of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.jsapi.unit;

import com.alibaba.ariver.commonability.core.workflow.WorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrorCode;
import com.alibaba.ariver.commonability.nfc.impl.NfcService;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/** Stops the call when the app may not use NFC. */
public class PermissionUnit extends WorkflowUnit {
    private final NfcService service;

    public PermissionUnit(NfcService service) {
        this.service = service;
    }

    @Override
    public boolean process(BridgeCallback callback) {
        if (!service.hasPermission()) {
            callback.sendBridgeResponse(NfcErrorCode.NO_PERMISSION);
            return true;
        }
        return false;
    }
}
