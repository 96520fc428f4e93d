// Stand-in for com.alibaba.ariver.resource.api.PackageInstallCallback of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.resource.api;

/** Hears whether a package was installed (and why not). */
public interface PackageInstallCallback {
    void onResult(boolean installSuccess, String error);
}
