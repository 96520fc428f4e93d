// Stand-in for com.alibaba.ariver.commonability.nfc.jsapi.unit.RichTextEntityDeserializer of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.jsapi.unit;

import com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit;
import com.alibaba.ariver.commonability.core.workflow.WorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrorCode;
import com.alibaba.ariver.commonability.nfc.jsapi.RecommendSpotController;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

import java.util.Map;

/** Stops the call when the held tag has no handle for the asked technology (the tag lacks it). */
public class RichTextEntityDeserializer {
    private final Map<String, RecommendSpotController> connections;

    public RichTextEntityDeserializer(Map<String, RecommendSpotController> connections) {
        this.connections = connections;
    }

    public WorkflowUnit of(final String instanceId) {
        return new InterceptWorkflowUnit() {
            @Override
            protected boolean onIntercept() {
                RecommendSpotController connection = connections.get(instanceId);
                return connection == null || connection.technology == null;
            }

            @Override
            public void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrorCode.UNSUPPORTED_TECH);
            }
        };
    }
}
