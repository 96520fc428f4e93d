// Stand-in for com.alibaba.ariver.commonability.nfc.jsapi.unit.TechFilter of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.nfc.jsapi.unit;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit;
import com.alibaba.ariver.commonability.core.workflow.WorkflowUnit;
import com.alibaba.ariver.commonability.nfc.error.NfcErrorCode;
import com.alibaba.ariver.commonability.nfc.jsapi.TechType;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

import java.util.List;

/** Stops the call when the asked technology is not one of the known ones. */
public class TechFilter {
    private final List<TechType> techTypes;

    public TechFilter(List<TechType> techTypes) {
        this.techTypes = techTypes;
    }

    public WorkflowUnit of(final String tech) {
        return new InterceptWorkflowUnit() {
            @Override
            protected boolean onIntercept() {
                for (TechType type : techTypes) {
                    if (TextUtils.equals(type.name, tech)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void onError(BridgeCallback callback) {
                callback.sendBridgeResponse(NfcErrorCode.UNSUPPORTED_TECH);
            }
        };
    }
}
