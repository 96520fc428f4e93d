// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppModel;

/** What preparing an app to start works on: its id, parameters and (once found) its record. */
public class PrepareContext {
    private final Context mContext;
    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;
    private AppModel mAppModel;
    private EntryInfo mEntryInfo;
    private StepType mAppCreateStepType;
    /** The app's type once its record is known (from the record's app info). */
    public String appType;

    public PrepareContext(String appId, Bundle startParams, Bundle sceneParams) {
        this(null, appId, startParams, sceneParams);
    }

    public PrepareContext(Context context, String appId, Bundle startParams, Bundle sceneParams) {
        mContext = context;
        mAppId = appId;
        mStartParams = startParams == null ? new Bundle() : startParams;
        mSceneParams = sceneParams == null ? new Bundle() : sceneParams;
    }

    public Context getContext() {
        return mContext;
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

    public EntryInfo getEntryInfo() {
        return mEntryInfo;
    }

    public void setEntryInfo(EntryInfo entryInfo) {
        mEntryInfo = entryInfo;
    }

    /** The step at which the app's page may be made (null before preparing got there). */
    public StepType getAppCreateStepType() {
        return mAppCreateStepType;
    }

    public void setAppCreateStepType(StepType stepType) {
        mAppCreateStepType = stepType;
    }
}
