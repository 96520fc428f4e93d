// Stand-in for com.alibaba.ariver.resource.api.prepare.PrepareCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppModel;

/** Hears how preparing an app goes: loading shown or updated, ready to start, failed or aborted. */
public interface PrepareCallback {
    void showLoading(boolean shouldWaitLoadingEnd, EntryInfo loadingInfo);

    void updateLoading(EntryInfo loadingInfo);

    void prepareFinish(PrepareData prepareData, AppModel appModel, Bundle startParams, Bundle sceneParams);

    void prepareFail(PrepareData prepareData, PrepareException prepareException);

    void prepareAbort();

    void startApp(PrepareCallbackParam callbackParams);
}
