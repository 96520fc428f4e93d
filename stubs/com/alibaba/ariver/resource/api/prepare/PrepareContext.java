// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.models.AppModel;

/** What preparing an app to start works on: its id, parameters and (once found) its record. */
public class PrepareContext {
    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;
    private AppModel mAppModel;

    public PrepareContext(String appId, Bundle startParams, Bundle sceneParams) {
        mAppId = appId;
        mStartParams = startParams == null ? new Bundle() : startParams;
        mSceneParams = sceneParams == null ? new Bundle() : sceneParams;
    }

    public String getAppId() {
        return mAppId;
    }

    public Bundle getStartParams() {
        return mStartParams;
    }

    public Bundle getSceneParams() {
        return mSceneParams;
    }

    public AppModel getAppModel() {
        return mAppModel;
    }

    public void setAppModel(AppModel appModel) {
        mAppModel = appModel;
    }
}
