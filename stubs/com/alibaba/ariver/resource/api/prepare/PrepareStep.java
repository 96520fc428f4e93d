// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareStep of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

/** One step of preparing an app. */
public class PrepareStep {
    private final StepType mType;

    public PrepareStep(StepType type) {
        mType = type;
    }

    public StepType getType() {
        return mType;
    }
}
