// Stand-in for com.alibaba.ariver.resource.api.prepare.StepType of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

/** The steps of preparing an app, in order. */
public enum StepType {
    SETUP,
    UPDATE,
    OFFLINE,
    START
}
