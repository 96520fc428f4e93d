/*
 * Extension bound to one App node that fixes the app's type during loading and passes its startup
 * params on once the load result arrives. intercept derives the type from the app's AppModel and
 * mirrors it into startParams and the AppLoadResult. onLoadResult hands the app's start params to
 * AppStartupParamsInterceptUtil.
 */
package com.mpaas.mriver.integration.app;

import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppLoadResult;
import com.alibaba.ariver.app.api.point.app.AppLoadInterceptorPoint;
import com.alibaba.ariver.app.api.point.app.AppOnLoadResultPoint;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.integration.utils.AppStartupParamsInterceptUtil;
import com.mpaas.mriver.resource.api.appinfo.AppInfoUtil;
import com.mpaas.mriver.resource.api.appinfo.AppType;

import java.lang.ref.WeakReference;

public class AppLoadInterceptor implements AppLoadInterceptorPoint, AppOnLoadResultPoint, NodeAware<App> {

    /**
     * Held weakly and set through setNode. intercept does nothing if the reference is unset or its
     * App has been collected.
     */
    private WeakReference<App> mAppNodeRef;

    @Override
    public void intercept(String appId, Bundle startParams, Bundle sceneParams, AppLoadResult appLoadResult) {
        App app = mAppNodeRef != null ? mAppNodeRef.get() : null;
        if (app == null) {
            return;
        }
        // With an AppModel, isTinyApp is true only for WEB_TINY. Without one, the app is treated
        // as WEB_H5 and isTinyApp is false.
        AppModel appModel = app.getData(AppModel.class);
        if (appModel != null) {
            AppType appType = AppInfoUtil.getAppType(appModel);
            startParams.putBoolean("isTinyApp", appType == AppType.WEB_TINY);
            app.setAppType(appType.getType());
        } else {
            startParams.putBoolean("isTinyApp", false);
            app.setAppType(AppType.WEB_H5.getType());
        }
        // The load result receives the type just set on the app, so the two agree.
        appLoadResult.appType = app.getAppType();
    }

    @Override
    public void onLoadResult(App app, AppLoadResult appLoadResult) {
        AppStartupParamsInterceptUtil.handleStartupParams(app.getStartParams());
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public void setNode(WeakReference<App> node) {
        mAppNodeRef = node;
    }

    @Override
    public Class<App> getNodeType() {
        return App.class;
    }
}
