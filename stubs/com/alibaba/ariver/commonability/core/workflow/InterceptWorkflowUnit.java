// Stand-in for com.alibaba.ariver.commonability.core.workflow.InterceptWorkflowUnit of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/** A check: when onIntercept holds, onError answers and the workflow stops. */
public abstract class InterceptWorkflowUnit extends WorkflowUnit {
    protected abstract boolean onIntercept();

    public abstract void onError(BridgeCallback callback);

    @Override
    public boolean process(BridgeCallback callback) {
        if (onIntercept()) {
            onError(callback);
            return true;
        }
        return false;
    }
}
