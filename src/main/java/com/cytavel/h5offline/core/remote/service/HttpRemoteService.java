/*
 * Fetches offline-package update information and per-page configuration from the configured server
 * over HTTP, using one lazily created OkHttp client shared by all instances. Both calls POST a
 * JSON body built from a request object to the same serverUrl and report success or failure
 * through OfflineTracker. fetchRemoteOfflineInfo parses a wrapped list of package responses into
 * RemoteOfflineInfo entries and returns null on a non-success status. fetchPageConfigs walks the
 * JSON tree by hand and returns an empty list instead of throwing.
 */
package com.cytavel.h5offline.core.remote.service;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.reflect.TypeToken;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.RemoteOfflineInfoList;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.track.OfflineTracker;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.publicbundle.logger.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpRemoteService implements RemoteDataSource {

    /**
     * Shared across instances and created on first use by getHttpClient.
     */
    static OkHttpClient httpClient;

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    private static synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder().build();
        }

        return httpClient;
    }

    @Override
    public RemoteOfflineInfoList fetchRemoteOfflineInfo() throws Exception {
        // Building the request gathers the locally installed packages, so the server can answer
        // for each one.
        OfflinePkgRequest request = new OfflinePkgRequest();
        Request httpRequest =
                new Request.Builder().url(OfflineManager.getConfig().serverUrl).post(
                        RequestBody.create(MediaType.parse("application/json"), GsonUtils.toJson(request))).header(
                        "Content-Type", "application/json").header("connection", "keep-alive").build();
        // Runs synchronously on the calling thread; network errors propagate to the caller because
        // this method declares throws Exception.
        Response response = getHttpClient().newCall(httpRequest).execute();
        Logger2.debug("H5Offline", "getRemoteOfflineInfo()  request=" + GsonUtils.toJson(request) + " response=" + response);
        if (response != null && response.isSuccessful()) {
            // The body is parsed as a HiResponse whose data is a list of OfflinePkgResponse, using
            // a parameterized type built from HiResponse and a List type.
            HiResponse hiResponse =
                    (HiResponse) GsonUtils.fromJson(response.body().string(), GsonUtils.getType(HiResponse.class,
                            new Type[]{GsonUtils.getListType(OfflinePkgResponse.class)}));
            List<RemoteOfflineInfo> infos = new ArrayList<>();
            for (OfflinePkgResponse offlinePkgResponse : (List<OfflinePkgResponse>) hiResponse.getData()) {
                // Entries for which fromResponse yields null are dropped, so the returned list may
                // be shorter than the server's list.
                RemoteOfflineInfo info = RemoteOfflineInfo.fromResponse(request, offlinePkgResponse);
                if (info != null) {
                    infos.add(info);
                }
            }
            RemoteOfflineInfoList holder = new RemoteOfflineInfoList();
            holder.infos = infos;
            Logger2.debug("H5Offline", "getRemoteOfflineInfo()  holder=" + GsonUtils.toJson(holder));
            OfflineTracker.trackGetConfigSuccess();
            return holder;
        }
        // On a non-success status the code and message are tracked and the response is closed; the
        // method then returns null, which callers must handle.
        if (response != null) {
            OfflineTracker.trackGetConfigFailure(String.valueOf(response.code()), response.message());
            response.close();
        } else {
            OfflineTracker.trackGetPageConfigFailure("", "response = null");
        }
        return null;
    }

    @Override
    public List<PageConfig> fetchPageConfigs(List<String> h5names) {
        // The request body carries the given h5 names plus the configured app code and
        // environment.
        PageConfigRequest pageConfigRequest = new PageConfigRequest();
        pageConfigRequest.setH5Names(h5names);
        Request httpRequest =
                new Request.Builder().url(OfflineManager.getConfig().serverUrl).post(
                        RequestBody.create(MediaType.parse("application/json"),
                                GsonUtils.toJson(pageConfigRequest))).header("Content-Type",
                        "application/json").header("connection", "keep-alive").build();

        // Any exception, including network failures and malformed JSON rejected by getJSONObject
        // or getJSONArray, is caught below and turned into an empty list.
        try {
            Response response = getHttpClient().newCall(httpRequest).execute();
            Logger2.debug("H5Offline", "getPageConfig() request=" + httpRequest + " response=" + response);
            List<PageConfig> pageConfigList = new ArrayList<>();
            if (response != null && response.isSuccessful()) {
                // Expected shape: an object whose data.pageConfigs is an array of objects, each
                // mapping an h5 name to an array of page config objects.
                JSONObject rootJSONObj = new JSONObject(response.body().string());
                JSONObject dataObj = rootJSONObj.optJSONObject("data");

                // A missing data object or pageConfigs array yields an empty list, and success is
                // not tracked.
                if (dataObj == null) {
                    return new ArrayList<>();
                }

                JSONArray pageConfigsJsonArray = dataObj.optJSONArray("pageConfigs");
                if (pageConfigsJsonArray == null) {
                    return new ArrayList<>();
                }

                for (int i = 0; i <= pageConfigsJsonArray.length() - 1; i++) {
                    JSONObject h5NameJSonObject = pageConfigsJsonArray.getJSONObject(i);

                    // Every key of each element is treated as an h5 name; the name is used only
                    // for lookup and is not stored on the PageConfig.
                    Iterator<String> h5NameIterator = h5NameJSonObject.keys();
                    while (h5NameIterator.hasNext()) {
                        String h5Name = h5NameIterator.next();

                        JSONArray pageConfigArray = h5NameJSonObject.getJSONArray(h5Name);

                        for (int index = 0; index <= pageConfigArray.length() - 1; index++) {
                            JSONObject pageConfigJsonObj = pageConfigArray.getJSONObject(index);

                            // Missing string fields default to empty strings and missing flags
                            // default to false.
                            PageConfig pageConfig = new PageConfig();
                            pageConfig.setGuid(pageConfigJsonObj.optString("guid", ""));
                            pageConfig.setH5Guid(pageConfigJsonObj.optString("h5Guid", ""));
                            pageConfig.setOfflinePkgOpen(pageConfigJsonObj.optBoolean("offlinePkgOpen", false));
                            pageConfig.setResourceOptimizeOpen(
                                    pageConfigJsonObj.optBoolean("resourceOptimizeOpen", false));
                            pageConfig.setContainerReuseOpen(pageConfigJsonObj.optBoolean("containerReuseOpen", false));
                            pageConfig.setPageUrl(pageConfigJsonObj.optString("pageUrl", ""));
                            pageConfig.setPageLoadingResource(pageConfigJsonObj.optString("pageLoadingResource", ""));

                            JSONArray pageRequestListJsonObj = pageConfigJsonObj.optJSONArray("pageRequestList");
                            List<PreRequestModel> preRequestModels = new ArrayList<>();
                            // Each pageRequestList entry is re-serialized and parsed by Gson into
                            // a PreRequestModel; an absent or empty array leaves an empty list
                            // rather than null.
                            if (pageRequestListJsonObj != null && pageRequestListJsonObj.length() > 0) {
                                for (int j = 0; j <= pageRequestListJsonObj.length() - 1; j++) {
                                    PreRequestModel preRequestModel = (PreRequestModel) GsonUtils.fromJson(
                                            pageRequestListJsonObj.getJSONObject(j).toString(),
                                            new TypeToken<PreRequestModel>() {
                                            }.getType());
                                    preRequestModels.add(preRequestModel);
                                }
                            }

                            pageConfig.setPageRequestList(preRequestModels);

                            pageConfigList.add(pageConfig);
                        }
                    }
                }

                OfflineTracker.trackGetPageConfigSuccess();
            } else {
                // A non-success status is tracked and the response closed; the still-empty list
                // built above is returned.
                if (null != response) {
                    OfflineTracker.trackGetPageConfigFailure(String.valueOf(response.code()), response.message());
                    response.close();
                } else {
                    OfflineTracker.trackGetPageConfigFailure("", "response = null");
                }
            }
            Logger2.info("H5Offline", "PageConfigs: " + GsonUtils.toJson(pageConfigList));
            return pageConfigList;
        } catch (Exception e) {
            Logger2.error("H5Offline", e.getMessage());
            OfflineTracker.trackGetPageConfigFailure("", e.getMessage());
            return new ArrayList<>();
        }
    }
}
