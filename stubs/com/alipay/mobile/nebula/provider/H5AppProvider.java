// Stand-in for com.alipay.mobile.nebula.provider.H5AppProvider of the Nebula H5 container of the mPaaS SDK, which no registry serves.
package com.alipay.mobile.nebula.provider;

/** The container's store of offline H5 apps: versions, install state. */
public interface H5AppProvider {
    String getVersion(String appId);

    boolean isH5TinyApp(String appId);

    boolean isAvailable(String appId, String version);

    boolean isInstalled(String appId, String version);

    boolean isAutoInstall(String appId, String version);
}
