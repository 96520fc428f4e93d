// Stand-in for com.mpaas.mriver.engine.worker.NXWorkerFactory of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.worker;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.mpaas.mriver.engine.android.MRWebWorker;

import java.util.List;
import java.util.Map;

/** The container's worker factory: web workers only (no JSI or V8 runtime in this build). */
public class NXWorkerFactory implements WorkerFactory {
    @Override
    public Worker createWorker(WorkerType workerType, App app, String workerUrl, String workerId, List plugins,
                               Map<String, Object> extras, Runnable readyCallback) {
        if (workerType != WorkerType.WebWorker) {
            RVLogger.w("NXWorkerFactory", "no " + workerType + " runtime");
            return null;
        }
        return new MRWebWorker(app, workerId, null);
    }
}
