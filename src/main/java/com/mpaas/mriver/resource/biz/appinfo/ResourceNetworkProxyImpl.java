/*
 * Connects the resource layer's network interface to AppBizRpcImpl for app and plugin info queries
 * and to DownloadDispatcher for package downloads. Most query methods rethrow RPC failures as
 * UpdateAppException. For downloads, each request is wrapped in a DownloadTask and its callback in
 * a DownloadCallback adapter, so dispatcher results reach the caller's PackageDownloadCallback.
 */
package com.mpaas.mriver.resource.biz.appinfo;

import android.os.Bundle;

import com.alibaba.ariver.resource.api.PackageDownloadCallback;
import com.alibaba.ariver.resource.api.PackageDownloadRequest;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.appinfo.UpdatePluginParam;
import com.alibaba.ariver.resource.api.models.AppInfoScene;
import com.alibaba.fastjson.JSON;
import com.mpaas.mriver.resource.api.MRResourceNetworkProxy;
import com.mpaas.mriver.resource.api.appinfo.AppReq;
import com.mpaas.mriver.resource.api.appinfo.AppRes;
import com.mpaas.mriver.resource.api.legacy.LegacyPluginInfoRes;
import com.mpaas.mriver.resource.api.legacy.LegacyValidPluginInfoRes;
import com.mpaas.mriver.resource.biz.download.DownloadCallback;
import com.mpaas.mriver.resource.biz.download.DownloadDispatcher;
import com.mpaas.mriver.resource.biz.download.DownloadTask;
import com.mpaas.mriver.resource.biz.rpc.AppBizRpcImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * mPaaS networkProxy 实现
 * MRResourceNetworkProxy适配,底层网络实现使用DownloadDispatcher和AppBizRpcImpl
 */
public class ResourceNetworkProxyImpl implements MRResourceNetworkProxy {

    /**
     * Used only for queryAppRes; the plugin queries call static methods instead.
     */
    private AppBizRpcImpl appInfoRequester = new AppBizRpcImpl();
    private DownloadDispatcher downloadDispatcher = new DownloadDispatcher();

    @Override
    public PackageReqContext getPackageReqContext(String downloadBundlesUrl){
        // The URL argument is ignored and a new empty context is returned each time.
        return new PackageReqContext();
    }

    @Override
    @Deprecated
    public String requestPluginInfo(String operationType, String productVersion, String pluginVersion, AppInfoScene infoScene, Bundle extraParam) {
        // Builds a one-entry map from productVersion to pluginVersion and returns the query result
        // serialized as JSON; operationType, infoScene and extraParam are not used.
        Map<String, String> params = new HashMap<String, String>(1);
        params.put(productVersion, pluginVersion);
        try {
            return JSON.toJSONString(AppBizRpcImpl.queryPluginInfosByMap(params));
        } catch (Exception e) {
            throw new UpdateAppException(e);
        }
    }

    @Override
    public LegacyPluginInfoRes requestPluginInfos(List<UpdatePluginParam> params) {
        try {
            return AppBizRpcImpl.queryPluginInfos(params);
        } catch (Exception e) {
            throw new UpdateAppException(e);
        }
    }

    @Override
    public LegacyValidPluginInfoRes getValidPluginInfo(List<String> addOnList) {
        // Unlike the other query methods, exceptions here are not wrapped.
        return AppBizRpcImpl.queryValidPlugins(addOnList);
    }

    @Override
    public String requestPackageInfo(String operationType, AppReq appReq) {
        try {
            // The response object is serialized to a JSON string for the caller.
            return JSON.toJSONString(appInfoRequester.queryAppRes(appReq));
        } catch (Exception e) {
            throw new UpdateAppException(e);
        }
    }

    @Override
    public Future<?> addDownload(PackageDownloadRequest request, PackageDownloadCallback callback) {
        // Returns null, so the caller gets no handle to wait on or cancel.
        downloadDispatcher.addDownload(new PackageRequestTask(request), new PackageCallbackAdapter(callback));
        return null;
    }

    /**
     * Gives the dispatcher the request's file name, download URL, app id and version.
     */
    private final class PackageRequestTask extends DownloadTask{

        private PackageDownloadRequest request;

        private PackageRequestTask(PackageDownloadRequest request) {
            this.request = request;
        }

        @Override
        public String getFileName() {
            return request.getFileName();
        }

        @Override
        public String getDownloadUrl() {
            return request.getDownloadUrl();
        }

        @Override
        public String getAppId() {
            return request.getAppId();
        }

        @Override
        public String getVersion() {
            return request.getVersion();
        }
    }

    private final class PackageCallbackAdapter extends DownloadCallback{

        private PackageDownloadCallback callback;

        private PackageCallbackAdapter(PackageDownloadCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(DownloadTask task, String filePath) {
            // A null task means onFinish is never called; on success the callback receives the
            // task's download URL.
            if (task != null) {
                callback.onFinish(task.getDownloadUrl());
            }
        }

        @Override
        public void onFailure(DownloadTask task, int errCode, String errMsg) {
            // A null task reports an empty URL, but the failure is still passed to the callback.
            String url = "";
            if (task != null) {
                url = task.getDownloadUrl();
            }
            callback.onFailed(url, errCode, errMsg);
        }
    }

    @Override
    public AppRes filterAppRes(AppRes appRes) {
        return appRes;
    }

    @Override
    public String getGatewayUrl() {
        // Returns null for the gateway URL.
        return null;
    }


}
