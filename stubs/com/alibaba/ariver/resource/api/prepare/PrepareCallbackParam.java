// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.app.api.activity.StartAction;
import com.alibaba.ariver.resource.api.models.AppModel;

/** How to start an app once preparing it has said so: its parameters and the start action. */
public class PrepareCallbackParam {
    public StartAction action;
    public boolean needWaitIpc;
    public Bundle startParams;
    public Bundle sceneParams;
    public AppModel appInfo;

    public PrepareCallbackParam(PrepareContext context) {
        startParams = context.getStartParams();
        sceneParams = context.getSceneParams();
        appInfo = context.getAppModel();
    }
}
