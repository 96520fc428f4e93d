// Stand-in for com.mpaas.mriver.engine.worker.WorkerFactory of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.worker;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.Worker;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.List;
import java.util.Map;

/** Makes an app's worker of the asked type (null when that type cannot run here). */
public interface WorkerFactory extends Proxiable {
    enum WorkerType {
        JSIWorker,
        V8Worker,
        WebWorker
    }

    Worker createWorker(WorkerType workerType, App app, String workerUrl, String workerId, List plugins,
                        Map<String, Object> extras, Runnable readyCallback);
}
