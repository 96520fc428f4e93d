/*
 * Builds the body of the package-config request: a fixed platform and SDK version, the app code
 * and environment from the offline config, the app's version name, and one SourcePkg per locally
 * known offline package. All values are captured once in the constructor, so a request reflects
 * local state at the moment it is created.
 */
package com.cytavel.h5offline.core.remote.service;

import com.cytavel.h5offline.AppContextProvider;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.H5OfflineManager;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.ResourceLocator;
import com.cytavel.h5offline.download.FileUtils2;
import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequest2;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonProperty;

@ActionValue("user.offlinepm.getConfig")
public class OfflinePkgRequest extends BaseRequest2 {
    @JsonProperty("platform")
    public final String platform = "android";

    @JsonProperty("appCode")
    public final String appCode;

    @JsonProperty("env")
    public final String env;

    @JsonProperty("appVersion")
    public final String appVersion;

    @JsonProperty("sdkVersion")
    public final String sdkVersion = "1.0.0";

    @JsonProperty("sourcePkgs")
    public final List<SourcePkg> sourcePkgs = new ArrayList<>();

    /**
     * Reads OfflineManager's config and the offline controller's package list, so both must be
     * available before construction.
     */
    public OfflinePkgRequest() {
        this.appCode = OfflineManager.getConfig().appId;
        this.appVersion = FileUtils2.getVersionName(AppContextProvider.getContext());
        this.env = OfflineManager.getConfig().env.toString();
        // An empty local list sends an empty sourcePkgs array.
        for (ResourceLocator resourceLocator : H5OfflineManager.getInstance().getOfflineController().getOfflinePkgList()) {
            OfflineResource offlineResource = resourceLocator.getResource();
            SourcePkg sourcePkg = new SourcePkg(offlineResource.getId(), offlineResource.getName(),
                    offlineResource.getVersion(), offlineResource.getShasum());
            sourcePkgs.add(sourcePkg);
        }
    }

    /**
     * Identifies an installed package to the server by id, h5 name, version and checksum, copied
     * from its OfflineResource.
     */
    public static class SourcePkg {

        @JsonProperty("guid")
        public String guid;

        @JsonProperty("h5Name")
        public String h5Name;

        @JsonProperty("pkgVersion")
        public String pkgVersion;

        @JsonProperty("pkgShasum")
        public String pkgShasum;

        public SourcePkg(String guid, String h5Name, String pkgVersion, String pkgShasum) {
            this.guid = guid;
            this.h5Name = h5Name;
            this.pkgVersion = pkgVersion;
            this.pkgShasum = pkgShasum;
        }

    }
}
