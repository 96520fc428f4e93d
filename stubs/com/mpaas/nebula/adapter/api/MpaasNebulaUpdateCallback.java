// Stand-in for the mPaaS Nebula adapter API (com.mpaas.nebula.adapter.api), which no registry serves.
package com.mpaas.nebula.adapter.api;

/** Told whether an offline-package update ran. */
public abstract class MpaasNebulaUpdateCallback {
    public void onResult(boolean isSuccess, boolean isLimit) {
    }
}
