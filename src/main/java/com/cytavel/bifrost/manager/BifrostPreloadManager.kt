/*
 * Decides which mini-program and H5 app ids to prefetch, then passes them to the mPaaS update
 * APIs. Ids come from an AB-test whitelist, a single id, or a caller's set. The set path first
 * asks loadPreloadList for a server list, which is cached in BifrostAppsManager and replaces the
 * caller's ids whenever it is not null. Ids are then split by length into a tiny-app map for
 * MriverResource.updateApp and an H5 map for MPNebula.updateApp. For H5 apps the nested callbacks
 * chain the steps: the update result starts a download per id, and each finished or already
 * present download starts an install.
 */
package com.cytavel.bifrost.manager

import android.content.Context
import android.text.TextUtils
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException
import com.alibaba.ariver.resource.api.models.AppModel
import com.alipay.mobile.nebula.appcenter.download.H5DownloadRequest
import com.cytavel.abtest.core.AbTestManager
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.bifrost.reuqest.BifrostPreloadInputParams
import com.cytavel.bifrost.reuqest.BifrostPreloadRequest
import com.cytavel.bifrost.reuqest.BifrostRequestService
import com.cytavel.bifrost.utils.BifrostUbtUtils
import com.cytavel.bifrost.utils.TinyAppUtils
import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.JsonUtils2
import com.mpaas.mriver.api.resource.MriverResource
import com.mpaas.nebula.adapter.api.MPNebula
import com.mpaas.nebula.adapter.api.MpaasNebulaDownloadCallback
import com.mpaas.nebula.adapter.api.MpaasNebulaInstallCallback
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object BifrostPreloadManager {

    private const val LOG_TAG = "BifrostPreloadManagerLogTag"

    //AB 配置预加载
    private const val KEY_BIFROST_PRE_LOAD_WHITE_LIST = "bifrostPreLoadWhiteList"
    /**
     * Array key read inside the JSON string stored under KEY_BIFROST_PRE_LOAD_WHITE_LIST, in the
     * form {"whiteList":[...]}.
     */
    private const val KEY_WHITE_LIST = "whiteList"

    //AB 预加载
    fun preloadABTest(context: Context) {
        // The whitelist config is read from the versionArgs of this cached AB result, which is
        // fetched with the two fixed ids.
        val abTestResult: AbTestResult = AbTestManager.getInstance().getABTestCacheResult(
            context,
            "202110291332429242",
            "202110291332440039"
        )

        val whiteSet = LinkedHashSet<String>()
        // A missing versionArgs map or a missing whitelist key ends the method with nothing
        // preloaded.
        val abConfigJson = abTestResult.versionArgs?.get(KEY_BIFROST_PRE_LOAD_WHITE_LIST)
            ?: return
        val whiteListJO = JSONObject(abConfigJson)
        val whiteListJA = whiteListJO.optJSONArray(KEY_WHITE_LIST) ?: return

        // The range includes length(). For a 3-element array, i runs 0..3, and optString(3) yields
        // an empty string that the check below drops, so only real entries are added.
        for (i in 0..whiteListJA.length()) {
            val appId = whiteListJA.optString(i)
            if (appId.isNotEmpty()) {
                whiteSet.add(appId)
            }
        }
        // Goes through the set path, so a non-null server list takes precedence over this
        // whitelist.
        preload(whiteSet)
    }


    /**
     * Single-id path. It skips the server list and the length rule and uses TinyAppUtils.isTinyApp
     * to pick the update API; an empty id does nothing.
     */
    fun preload(appId: String) {
        if (TextUtils.isEmpty(appId)) {
            return
        }
        val appIdsMap = mutableMapOf<String, String>()
        // The update APIs take a map keyed by app id, and every id in this class gets an empty
        // value.
        appIdsMap[appId] = ""
        if (TinyAppUtils.isTinyApp(appId)) {
            preloadTinyApp(appIdsMap)
        } else {
            preloadH5App(appIdsMap)
        }
    }

    //白名单预加载
    fun preload(preloadAppIds: Set<String>?) {
        Logger2.log(
            LOG_TAG,
            "preload ${preloadAppIds.isNullOrEmpty()} ${preloadAppIds?.toList()?.joinToString(",")}"
        )

        //1.通过AI的接口进行筛选
        preloadByAIList(
            preloadAppIds
        )
    }

    //预加载所有应用
    fun preloadAll() {
        Logger2.log(LOG_TAG, "preloadAll")
        // No DefaultMpaasUpdateCallback is attached here, so the download and install chain below
        // is not started from this call.
        MPNebula.updateAllApp(null)
        MriverResource.updateAll()
    }


    //Tiny的预加载
    private fun preloadTinyApp(appIdsMap: MutableMap<String, String>) {
        Logger2.log(LOG_TAG, "preloadTinyApp isEmpty ${appIdsMap.isEmpty()} ${appIdsMap.keys.joinToString(",")}")
        // Returns before calling the SDK when no filtered id was longer than 8 characters.
        if (appIdsMap.isEmpty()) {
            return
        }
        // The outcome is only logged, in both onSuccess and onError.
        MriverResource.updateApp(appIdsMap, object : UpdateAppCallback {
            override fun onSuccess(success: MutableList<AppModel>?) {
                Logger2.log(
                    "BifrostPreloadManager",
                    "onSuccess success:${success?.size} ids: ${(success?.map { it.appId } ?: ArrayList()).joinToString(",")}"
                )
            }

            override fun onError(error: UpdateAppException?) {
                Logger2.log("BifrostPreloadManager", "onError error code: ${error?.code}")

            }
        })
    }

    //h5的预加载
    fun preloadH5App(apps: MutableMap<String, String>) {
        Logger2.log(LOG_TAG, "preloadH5App isEmpty ${apps.isEmpty()} ${apps.keys.joinToString(",")}")
        if (apps.isEmpty()) {
            return
        }
        // The callback holds the same map, so its onResult downloads exactly these ids.
        MPNebula.updateApp(apps, DefaultMpaasUpdateCallback(apps) as MpaasNebulaUpdateCallback?, true)
    }


    /**
     * 1.bifrost中 appId的值如果过长 （名称超过8位）则是 tiny应用，需要通过tiny的接口进行更新
     * 2.通过sdk进行更新
     */
    private fun preloadByAIList(preloadAppIds: Set<String>?) {
        loadPreloadList {
            val appIds = preloadAppIds?.toList() ?: ArrayList()
            // The server list wins whenever it is non-null, even if empty. A successful response
            // without a result yields an empty list, and nothing is preloaded; only null falls
            // back to the caller's ids.
            val filterAppIds = it ?: appIds

            val tinyApps = mutableMapOf<String, String>()
            val h5Apps = mutableMapOf<String, String>()


            filterAppIds.forEach {
                // Length alone picks the API: an 8-character id goes to H5, a 16-character id goes
                // to tiny.
                if (it.length > 8) {
                    //已超长为标准
                    tinyApps[it] = ""
                } else {
                    h5Apps[it] = ""
                }
            }

            // Both calls return early on an empty map, so a list holding only one kind of id
            // triggers a single SDK update.
            preloadH5App(h5Apps)
            preloadTinyApp(tinyApps)
        }
    }


    //远程加载白名单列表
    fun loadPreloadList(callback: (apps: List<String>?) -> Unit) {
        // On a cached list, the callback runs synchronously on the caller's thread; otherwise it
        // runs later on an IO-dispatcher thread after the request.
        if (BifrostAppsManager.instance.hasCachedApps()) {
            callback.invoke(BifrostAppsManager.instance.appList)
            return
        }

        try {
            val sitcode = GatewayConfig.getInstance().getEnvironment()
            var url = "https://fat-flow.preload.example/api"
            // Any environment other than "pro", "uat" or "local" keeps the first URL.
            if (sitcode == "pro") {
                url = "https://flow.preload.example/api"
            } else if (sitcode == "uat") {
                url = "https://uat-flow.preload.example/api"
            } else if (sitcode == GatewayConfig.ENV_LOCAL) {
                url = GatewayConfig.getInstance().localHost + "/api"
            }
            GlobalScope.launch(Dispatchers.IO) {
                // The request body carries the current city code and two platform strings.
                val response = GatewayUrlManager.instance
                    .createBaseUrlService("$url", BifrostRequestService::class.java)
                    .getPreloadList(
                        BifrostPreloadRequest(
                            BifrostPreloadInputParams(
                                LocationManager.getInstance().getCityCode2(),
                                "Android",
                                "Android",
                            )
                        )
                    )
                    .awaitHiResponse()

                // When the response fails or has no data, the callback receives null so the
                // caller's ids are used.
                if (response.isSuccess && response.data != null) {
                    val appList = response.data?.outputs?.result ?: ArrayList()
                    val strings = appList.joinToString(",")
                    Logger2.log("BifrostPreloadManager", "strings: $strings")

                    // Stored so that later calls can be answered from BifrostAppsManager when
                    // hasCachedApps reports a cached list.
                    BifrostAppsManager.instance.appList = appList

                    //上传埋点
                    BifrostUbtUtils.preloadListUbt(strings)
                    // Runs after the comma-joined list, such as "a,b", has been logged and
                    // reported.
                    callback.invoke(appList)
                } else {
                    callback.invoke(null)
                }
            }
        } catch (e: Exception) {
            // A failure before the coroutine starts also falls back to the caller's ids by passing
            // null.
            callback.invoke(null)
        }
    }


    //mpaas
    //mpaas的更新回调
    class DefaultMpaasUpdateCallback(var appIdsMap: MutableMap<String, String>?) : MpaasNebulaUpdateCallback() {
        override fun onResult(isSuccess: Boolean, isLimit: Boolean) {
            super.onResult(isSuccess, isLimit)
            Logger2.log(LOG_TAG, "update onResult:${isSuccess} ${appIdsMap?.toList()?.joinToString(",")}")
            // Downloads start whether or not the update succeeded, and each id gets its own
            // download callback carrying that id.
            if (appIdsMap != null) {
                for (pair in appIdsMap!!) {
                    MPNebula.downloadApp(pair.key, DefaultMpaasDownloadCallback(pair.key) as MpaasNebulaDownloadCallback)
                }
            }
        }
    }


    /**
     * Both a finished download and an app that is already downloaded lead to installApp, so an
     * existing package is still installed.
     */
    class DefaultMpaasDownloadCallback(var appId: String) : MpaasNebulaDownloadCallback() {
        override fun onPrepare(request: H5DownloadRequest?) {
            super.onPrepare(request)
            Logger2.log(LOG_TAG, "onPrepare. request:${JsonUtils2.toJson(request)}")
        }

        override fun onProgress(request: H5DownloadRequest?, progress: Int) {
            super.onProgress(request, progress)
            Logger2.log(LOG_TAG, "onProgress. progress:$progress ")
        }

        override fun onCancel(request: H5DownloadRequest?) {
            super.onCancel(request)
            Logger2.log(LOG_TAG, "onCancel.")
        }

        override fun onFinish(request: H5DownloadRequest?, savePath: String?) {
            super.onFinish(request, savePath)
            Logger2.log(LOG_TAG, "onFinish. savePath:$savePath ")
            // Uses the id from the request, not the appId field, for both the install and its
            // callback.
            MPNebula.installApp(
                request?.appId,
                DefaultMpaasInstallCallback(request?.appId) as MpaasNebulaInstallCallback?
            )
        }

        override fun onFailed(request: H5DownloadRequest?, error: Int, errorMessage: String?) {
            super.onFailed(request, error, errorMessage)
            Logger2.log(LOG_TAG, "onFailed. errorCode:$error erroMsg:$errorMessage ")
        }

        override fun onAppHasDownloaded(appId: String?, version: String?) {
            super.onAppHasDownloaded(appId, version)
            Logger2.log(LOG_TAG, "onAppHasDownloaded. appId:$appId version:$version")
            MPNebula.installApp(appId, DefaultMpaasInstallCallback(appId) as MpaasNebulaInstallCallback?)
        }
    }

    /**
     * Ends the H5 chain, where install results are only logged.
     */
    class DefaultMpaasInstallCallback(var appId: String?) : MpaasNebulaInstallCallback() {
        override fun onResult(isSuccess: Boolean, isPatch: Boolean) {
            super.onResult(isSuccess, isPatch)
            Logger2.log(LOG_TAG, "Install onResult. appId:$appId success:$isSuccess isPath:$isPatch")
        }

        override fun onAppHasInstalled(appId: String?, version: String?) {
            super.onAppHasInstalled(appId, version)
            Logger2.log(LOG_TAG, "onAppHasInstalled. appId:$appId version:$version")
        }
    }

}
