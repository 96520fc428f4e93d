// Stand-in for com.mpaas.mriver.engine.android.H5Worker of the mPaaS mini-program container (Mriver SDK), which no registry serves.
package com.mpaas.mriver.engine.android;

/** A worker that runs an app's logic in the web layer. */
public interface H5Worker {
    interface WorkerReadyListener {
        void onWorkerReady();
    }

    void registerWorkerReadyListener(WorkerReadyListener listener);
}
