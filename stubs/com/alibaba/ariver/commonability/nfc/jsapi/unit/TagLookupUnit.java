// Stand-in for com.alibaba.ariver.commonability.nfc.jsapi.unit.TagLookupUnit of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.jsapi.unit;

import com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit;
import com.alibaba.ariver.commonability.core.workflow.WorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrorCode;
import com.alibaba.ariver.commonability.nfc.jsapi.RecommendSpotController;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

import java.util.Map;

/** Stops the call when the page holds no tag under the instance id. */
public class TagLookupUnit {
    private final Map<String, RecommendSpotController> connections;

    public TagLookupUnit(Map<String, RecommendSpotController> connections) {
        this.connections = connections;
    }

    public WorkflowUnit of(final String instanceId) {
        return new InterceptWorkflowUnit() {
            @Override
            protected boolean onIntercept() {
                return instanceId == null || connections.get(instanceId) == null;
            }

            @Override
            public void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrorCode.NO_CONNECTION);
            }
        };
    }
}
