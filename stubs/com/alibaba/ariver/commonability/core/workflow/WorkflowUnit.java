// Stand-in for com.alibaba.ariver.commonability.core.workflow.WorkflowUnit of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;

/** One step of a JS-API workflow: it either lets the call go on or answers it and stops the rest. */
public abstract class WorkflowUnit {
    /** True when this unit stops the workflow (having answered through the callback). */
    public abstract boolean process(BridgeCallback callback);
}
