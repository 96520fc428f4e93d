/*
 * Web engine that reports itself ready immediately and builds an MRRender per Page. For each
 * worker it picks a type from the app's start params, forcing the web worker when the UC bundle is
 * absent. It asks WorkerFactory for that worker and falls back to MRWebWorker if none is returned.
 * Every worker it returns is marked render-ready.
 */
package com.mpaas.mriver.engine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.BaseEngineImpl;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.engine.api.bridge.model.CreateParams;
import com.alibaba.ariver.engine.api.bridge.model.EngineInitCallback;
import com.alibaba.ariver.engine.api.bridge.model.EngineSetupCallback;
import com.alibaba.ariver.engine.api.bridge.model.InitParams;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.mpaas.mriver.engine.android.MRWebWorker;
import com.mpaas.mriver.engine.worker.WorkerFactory;
import com.mpaas.mriver.nebula.api.uc.MRUCService;

import java.util.List;

public class MREngineImpl extends BaseEngineImpl {
    private static final String TAG = "MrAriverEngine:MREngineImpl";

    public MREngineImpl(String engineId, Node scope) {
        super(engineId, scope);
    }

    @Override
    public void init(InitParams initParams, EngineInitCallback callback) {
        super.init(initParams, callback);
        // Success is reported right after the base init, with no asynchronous preparation step.
        callback.initResult(true, null);
    }

    @Override
    public void setup(Bundle startParams, Bundle extras, EngineSetupCallback setupCallback) {
        //do nothing
    }

    @Override
    public Render createRender(Activity activityContext, Node scope, CreateParams createParams) {
        // The scope is cast to Page, so a non-Page scope fails with ClassCastException.
        return new MRRender(this, activityContext, (Page) scope, createParams);
    }

    @Override
    public Worker createWorker(Context context, Node scope, String workerId, String workerUrl) {
        App app = scope.bubbleFindNode(App.class);

        AppModel appModel = app.getData(AppModel.class);
        // Plugins stay null when the app has no AppModel or no app info.
        List plugins = appModel != null && appModel.getAppInfoModel() != null ?
                appModel.getAppInfoModel().getPlugins() : null;

        // Defaults to the JSIWorker name when "mrWorkerType" is not in the start params.
        String workerType = BundleUtils.getString(app.getStartParams(), "mrWorkerType", WorkerFactory.WorkerType.JSIWorker.name());
        // Without the UC bundle only the web worker is available
        if (!MRUCService.getInstance().hasUCBundle()) {
            workerType = WorkerFactory.WorkerType.WebWorker.name();
        }
        RVLogger.d(TAG, "workerTypeName: " + workerType);
        // valueOf throws IllegalArgumentException if the start param names no WorkerType constant.
        WorkerFactory.WorkerType ariverWorkerType = WorkerFactory.WorkerType.valueOf(workerType);
        Worker worker = RVProxy.get(WorkerFactory.class).createWorker(ariverWorkerType, app, workerUrl, workerId, plugins, null, null);

        if (worker == null) {
            worker = new MRWebWorker(app, workerId, null);
        }
        // Applied to the factory worker and the fallback alike, so callers get a worker that is
        // already marked render-ready.
        worker.setRenderReady();
        return worker;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getInstanceId() {
        // No instance id is exposed, and readiness is reported as true unconditionally.
        return null;
    }

    @Override
    public boolean isReady() {
        return true;
    }
}
