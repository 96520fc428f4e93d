// Stand-in for com.alibaba.ariver.commonability.nfc.error.NfcErrorCode of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.error;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;

/** The errors of the NFC JS-APIs. */
public final class NfcErrorCode {
    public static final BridgeResponse.Error NOT_SUPPORTED = new BridgeResponse.Error(13000, "NFC not supported");
    public static final BridgeResponse.Error NOT_ENABLED = new BridgeResponse.Error(13001, "NFC not enabled");
    public static final BridgeResponse.Error NO_PERMISSION = new BridgeResponse.Error(13019, "no NFC permission");
    public static final BridgeResponse.Error ALREADY_DISCOVERING = new BridgeResponse.Error(13021, "already discovering");
    public static final BridgeResponse.Error NOT_DISCOVERING = new BridgeResponse.Error(13018, "not discovering");
    public static final BridgeResponse.Error NO_TAG = new BridgeResponse.Error(13010, "no tag discovered");
    public static final BridgeResponse.Error UNSUPPORTED_TECH = new BridgeResponse.Error(13024, "tech not supported by the tag");
    public static final BridgeResponse.Error NO_CONNECTION = new BridgeResponse.Error(13011, "no tag for this instance");
    public static final BridgeResponse.Error ALREADY_CONNECTED = new BridgeResponse.Error(13022, "already connected");
    public static final BridgeResponse.Error NOT_CONNECTED = new BridgeResponse.Error(13023, "not connected");
    public static final BridgeResponse.Error CONNECT_FAILED = new BridgeResponse.Error(13017, "connect failed");
    public static final BridgeResponse.Error OPERATION_FAILED = new BridgeResponse.Error(13016, "operation failed");
    public static final BridgeResponse.Error IO_FAILED = new BridgeResponse.Error(13015, "tag I/O failed");
    public static final BridgeResponse.Error INVALID_RECORD = new BridgeResponse.Error(13014, "invalid NDEF record");

    private NfcErrorCode() {
    }
}
