// Stand-in for com.alibaba.ariver.integration.RVMain of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.integration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.ariver.app.AppNode;
import com.alibaba.ariver.app.DefaultAppManager;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.app.api.activity.StartClientBundle;
import com.alibaba.ariver.app.api.ui.fragment.RVFragment;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Starts apps: makes the app node, puts it on the app stack and opens the container activity with
 * the start bundle (the activity binds itself to the app through ActivityHelper).
 */
public final class RVMain {
    public static final String CONTAINER_ACTIVITY = "com.mpaas.mriver.integration.MriverActivityBase$Main";

    public interface Callback {
        void onFragmentCreate(Fragment fragment);
    }

    private RVMain() {
    }

    public static AppNode prepareApp(String appId, Bundle startParams, Bundle sceneParams) {
        AppManager appManager = RVProxy.get(AppManager.class);
        com.alibaba.ariver.app.api.App made = appManager.startApp(appId, startParams, sceneParams);
        if (made instanceof AppNode) {
            return (AppNode) made;
        }
        AppNode app = new AppNode(appId, startParams, sceneParams);
        if (appManager instanceof DefaultAppManager) {
            ((DefaultAppManager) appManager).addApp(app);
        }
        return app;
    }

    public static void startApp(Context context, String appId, Bundle startParams, Bundle sceneParams) {
        if (context == null || appId == null) {
            RVLogger.w("RVMain", "startApp without context or appId");
            return;
        }
        AppNode app = prepareApp(appId, startParams, sceneParams);
        StartClientBundle bundle = new StartClientBundle();
        bundle.appId = appId;
        bundle.startToken = app.getNodeId();
        bundle.startParams = app.getStartParams();
        bundle.sceneParams = app.getSceneParams();
        Intent intent = new Intent();
        intent.setClassName(context, CONTAINER_ACTIVITY);
        intent.putExtra("ariverStartBundle", bundle);
        com.alibaba.ariver.integration.proxy.RVClientStarter starter =
                RVProxy.get(com.alibaba.ariver.integration.proxy.RVClientStarter.class, true);
        if (starter != null) {
            // the container picks the activity (keep-alive slots, reuse) and starts it
            starter.startClient(context, new com.alibaba.ariver.integration.ipc.server.RVAppRecord(
                    appId, bundle.startToken, bundle.startParams, bundle.sceneParams), intent);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A page of an app made outside any app stack shown to the user (the debug console's): the app
     * is prepared, its first page made by the container's page factory and handed to the callback.
     */
    public static void createPage(Activity activity, String appId, boolean isTinyApp, Bundle startParams,
                                  Bundle sceneParams, CreatePageCallback callback) {
        AppNode app = prepareApp(appId, startParams, sceneParams);
        String url = startParams == null ? null : startParams.getString("url");
        com.alibaba.ariver.app.proxy.RVPageFactory factory =
                RVProxy.get(com.alibaba.ariver.app.proxy.RVPageFactory.class, true);
        com.alibaba.ariver.app.api.Page page = factory == null
                ? new com.alibaba.ariver.app.PageNode(app, url, app.getStartParams())
                : factory.createPage(app, url, app.getStartParams(), app.getSceneParams());
        app.addPage(page);
        if (callback != null) {
            callback.onPageCreate(page);
        }
    }

    /** An app shown in a fragment of the caller's activity. */
    public static void createFragment(Activity activity, String appId, Bundle startParams, Bundle sceneParams, Callback callback) {
        AppNode app = prepareApp(appId, startParams, sceneParams);
        RVFragment fragment = new RVFragment();
        Bundle args = new Bundle();
        args.putString("appId", appId);
        args.putLong("startToken", app.getNodeId());
        fragment.setArguments(args);
        if (callback != null) {
            callback.onFragmentCreate(fragment);
        }
    }
}
