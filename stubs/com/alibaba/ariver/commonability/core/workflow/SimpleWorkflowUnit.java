// Stand-in for com.alibaba.ariver.commonability.core.workflow.SimpleWorkflowUnit of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/** An action: it runs and answers; the workflow ends with it. */
public abstract class SimpleWorkflowUnit extends WorkflowUnit {
    public abstract void onProcess(BridgeCallback callback);

    @Override
    public boolean process(BridgeCallback callback) {
        onProcess(callback);
        return true;
    }
}
