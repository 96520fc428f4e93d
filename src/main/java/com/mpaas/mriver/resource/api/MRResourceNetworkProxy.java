/*
 * Declares the network operations that the resource layer hands to a pluggable proxy. These cover
 * looking up the gateway URL, building request context for package downloads, querying app and
 * plugin info, and filtering app responses. They also cover queueing package downloads, which
 * report through a callback and return a Future. Because it is Proxiable, the implementation is
 * supplied elsewhere, and callers depend only on these signatures.
 */
package com.mpaas.mriver.resource.api;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.api.appinfo.AppRes;
import com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes;
import com.mpaas.mriver.resource.api.legacy.LegacyValidPluginInfoRes;

import java.util.List;
import java.util.concurrent.Future;

public interface MRResourceNetworkProxy extends Proxiable {

    String getGatewayUrl();

    /**
     * get resource package request context.
     */
    PackageReqContext getPackageReqContext(String gzipVersion);

    LegacyValidPluginInfoRes getValidPluginInfo(List<String> appIds);

    String requestPluginInfo(String appId, String appVersion, String desiredVersion, AppInfoScene scene, Bundle extras);

    LegacyPluginInfoRes requestPluginInfos(List<UpdatePluginParam> params);

    AppRes filterAppRes(AppRes res);

    String requestPackageInfo(String queryAppInfoParam, AppReq appReq);

    Future addDownload(PackageDownloadRequest request, PackageDownloadCallback callback);

    /**
     * Plain mutable holder for environment, bundle, channel and SDK version strings, returned by
     * getPackageReqContext; every field starts null until it is set.
     */
    class PackageReqContext {
        public String env;
        public String bundleId;
        public String channelId;
        public String sdkVersion;
    }
}
