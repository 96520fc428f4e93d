// Stand-in for com.alibaba.ariver.app.view.EmbedViewHelper of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.app.view;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.PageNode;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.integration.RVMain;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

/**
 * Shows an app inside another screen: prepares it, binds the app context the host makes and opens
 * its first page in the host's page context.
 */
public abstract class EmbedViewHelper implements PrepareCallback {
    private final FragmentActivity mActivity;
    private AppNode mApp;
    private EmbedAppContext mAppContext;

    public EmbedViewHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    protected abstract EmbedAppContext createAppContext(App app, FragmentActivity activity);

    protected abstract PrepareController createPrepareController(PrepareContext prepareContext, PrepareCallback prepareCallback);

    public App getApp() {
        return mApp;
    }

    public void renderView(String appId, Bundle startParams, Bundle sceneParams) {
        mApp = RVMain.prepareApp(appId, startParams, sceneParams);
        mAppContext = createAppContext(mApp, mActivity);
        mApp.bindContext(mAppContext);
        createPrepareController(new PrepareContext(appId, mApp.getStartParams(), mApp.getSceneParams()), this).start();
    }

    @Override
    public void showLoading(boolean shouldWaitLoadingEnd, com.alibaba.ariver.app.api.EntryInfo loadingInfo) {
        if (mAppContext != null && mAppContext.getSplashView() != null) {
            mAppContext.getSplashView().showLoading(loadingInfo);
        }
    }

    @Override
    public void updateLoading(com.alibaba.ariver.app.api.EntryInfo loadingInfo) {
    }

    @Override
    public void prepareAbort() {
    }

    @Override
    public void startApp(com.alibaba.ariver.resource.api.prepare.PrepareCallbackParam callbackParams) {
    }

    @Override
    public void prepareFinish(com.alibaba.ariver.resource.api.prepare.PrepareData prepareData, AppModel appModel,
                              Bundle startParams, Bundle sceneParams) {
        mApp.setData(AppModel.class, appModel);
        PageNode page = new PageNode(mApp, mApp.getStartParams().getString("page"), mApp.getStartParams());
        page.setPageContext(mAppContext.getPageContext());
        mApp.addPage(page);
        mAppContext.getPageContext().attachPage(page);
        mAppContext.createTabBar(page);
    }

    @Override
    public void prepareFail(com.alibaba.ariver.resource.api.prepare.PrepareData prepareData,
                            com.alibaba.ariver.resource.api.prepare.PrepareException exception) {
        if (mAppContext != null && mAppContext.getSplashView() != null) {
            mAppContext.getSplashView().showError(exception.getCode(), exception.getMessage(), null);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onUserLeaveHint() {
    }

    public void onUserInteraction() {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void onDestroy() {
        if (mApp != null) {
            mApp.exit();
        }
    }
}
