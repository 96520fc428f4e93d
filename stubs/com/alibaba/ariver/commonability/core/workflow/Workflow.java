// Stand-in for com.alibaba.ariver.commonability.core.workflow.Workflow of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.commonability.core.workflow;

import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Runs units in order until one answers the call; analyse logs which ability the app used. */
public final class Workflow {
    private final BridgeCallback callback;
    private final List<WorkflowUnit> units = new ArrayList<>();

    private Workflow(BridgeCallback callback) {
        this.callback = callback;
    }

    public static Workflow create(BridgeCallback callback) {
        return new Workflow(callback);
    }

    public Workflow analyse(String abilityId, String appId) {
        return analyse(abilityId, appId, null);
    }

    public Workflow analyse(String abilityId, String appId, JSONObject request) {
        RVLogger.d("CommonAbility#Workflow", "ability " + abilityId + " used by " + appId);
        return this;
    }

    public Workflow addUnit(WorkflowUnit unit) {
        if (unit != null) {
            units.add(unit);
        }
        return this;
    }

    public void onTrigger() {
        for (WorkflowUnit unit : units) {
            if (unit.process(callback)) {
                return;
            }
        }
    }
}
