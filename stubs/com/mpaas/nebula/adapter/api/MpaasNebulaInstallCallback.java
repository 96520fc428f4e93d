// Stand-in for the mPaaS Nebula adapter API (com.mpaas.nebula.adapter.api), which no registry serves.
package com.mpaas.nebula.adapter.api;

/** Told how an offline-package install went. */
public abstract class MpaasNebulaInstallCallback {
    public void onResult(boolean isSuccess, boolean isPatch) {
    }

    public void onAppHasInstalled(String appId, String version) {
    }
}
