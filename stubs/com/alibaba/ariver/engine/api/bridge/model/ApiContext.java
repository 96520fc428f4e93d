// Stand-in for com.alibaba.ariver.engine.api.bridge.model.ApiContext of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.engine.api.bridge.model;

import android.app.Activity;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;

/** The caller side of a JS-API call: its page, app and activity. */
public class ApiContext {
    private final Page mPage;
    private final Activity mActivity;

    public ApiContext(Page page, Activity activity) {
        mPage = page;
        mActivity = activity;
    }

    public Page getPage() {
        return mPage;
    }

    public App getApp() {
        return mPage == null ? null : mPage.getApp();
    }

    public Activity getActivity() {
        return mActivity;
    }

    /** The application's context (the calling activity's, else the process's). */
    public android.content.Context getAppContext() {
        return mActivity != null ? mActivity.getApplicationContext()
                : com.alibaba.ariver.kernel.common.utils.ProcessUtils.getContext();
    }

    /** Calls another JS-API for this page; needPermission is not checked again by this engine. */
    public void callBridgeApi(NativeCallContext context, SendToNativeCallback callback, boolean needPermission) {
        callBridgeApi(context, callback);
    }

    /** Calls another JS-API for this page; its answers go to the callback. */
    public void callBridgeApi(NativeCallContext context, final SendToNativeCallback callback) {
        com.alibaba.ariver.engine.api.bridge.BridgeDispatcher.dispatch(this, context.getName(), context.getParams(),
                new com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback() {
                    @Override
                    public void sendJSONResponse(com.alibaba.fastjson.JSONObject response) {
                        callback.onCallback(response, false);
                    }

                    @Override
                    public void sendJSONResponse(com.alibaba.fastjson.JSONObject response, boolean keep) {
                        callback.onCallback(response, keep);
                    }

                    @Override
                    public void sendBridgeResponse(com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse response) {
                        callback.onCallback(response.get(), false);
                    }
                });
    }

    public String getAppId() {
        App app = getApp();
        return app == null ? null : app.getAppId();
    }

    /** The plugin that made the call (null: the app's own pages; this engine runs no plugins). */
    public String getPluginId() {
        return null;
    }

    /** What the app's loaded packages serve for the URL (null when no package of the app holds it). */
    public com.alibaba.ariver.engine.api.resources.Resource getContent(String url) {
        String appId = mPage == null || mPage.getApp() == null ? null : mPage.getApp().getAppId();
        com.alibaba.ariver.resource.api.ResourceContext context = appId == null ? null
                : com.alibaba.ariver.resource.runtime.ResourceContextManager.getInstance().get(appId);
        if (context == null || context.getContentProvider() == null) {
            return null;
        }
        return context.getContentProvider().getContent(url);
    }
}
