/*
 * Sends UBT analytics events about offline packages, H5 request hooks, config requests and
 * container events. Each helper builds a HashMap of string properties, turning every null argument
 * into an empty string. It then passes the map to trackEvent, which wraps the point id and
 * category in a UbtEvent and sends it through the UbtTracker singleton. Several helpers share a
 * point id, and their events differ only by property values such as request_url or hook_type.
 */
package com.cytavel.h5offline.track

import com.cytavel.h5offline.core.vo.RemoteOfflineInfo
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import kotlin.jvm.JvmStatic

// ubt 埋点相关
object OfflineTracker {

    /**
     * An empty pointId means nothing is built or sent. A null map still sends an event with no
     * properties. Except for trackTrigger, every helper uses the default "hitch" category.
     */
    @JvmStatic
    fun trackEvent(pointId: String, map: Map<String, String>?, categoryId : String = "hitch") {
        if (pointId.isNotEmpty()) {
            val event = UbtEvent(pointId, categoryId)
            map?.let {
                // Entries whose key or value is null, possible when a Java caller passes the map,
                // are skipped instead of added.
                it.entries.forEach { (key, value) ->
                    if(key != null && value != null){
                        event.addProperty(key, value)
                    }
                }
            }
            UbtTracker.getInstance().track(event)
        }
    }



    //离线包解压成功
    @JvmStatic
    fun trackUnzipSuccess(info : RemoteOfflineInfo?) {
        // The success and failure events of the unzip, download and patch groups all send the same
        // five keys. For success, errorCode and errorMsg are empty strings. A null info leaves
        // url, sha and pkg_name empty.
        val map = HashMap<String, String>()
        map["errorCode"] = ""
        map["errorMsg"] = ""
        map["url"] = info?.pkgUrl ?: ""
        map["sha"] = info?.pkgShasum ?: ""
        map["pkg_name"] = info?.h5Name ?: ""
        trackEvent("offline_unzip_success", map)
    }

    //离线包解压失败
    @JvmStatic
    fun trackUnzipFailed(info : RemoteOfflineInfo?) {
        val map = HashMap<String, String>()
        map["errorCode"] = ""
        // The unzip failure message is fixed, because the caller cannot supply one.
        map["errorMsg"] = "unzip failed"
        map["url"] = info?.pkgUrl ?: ""
        map["sha"] = info?.pkgShasum ?: ""
        map["pkg_name"] = info?.h5Name ?: ""
        trackEvent("offline_unzip_failed", map)
    }

    //离线包下载成功
    @JvmStatic
    fun trackDownloadSuccess(info : RemoteOfflineInfo?) {
        val map = HashMap<String, String>()
        map["errorCode"] = ""
        map["errorMsg"] = ""
        map["url"] = info?.pkgUrl ?: ""
        map["sha"] = info?.pkgShasum ?: ""
        map["pkg_name"] = info?.h5Name ?: ""
        trackEvent("offline_download_success", map)
    }

    //离线包下载失败
    @JvmStatic
    fun trackDownloadFailed(info : RemoteOfflineInfo?, msg : String?) {
        val map = HashMap<String, String>()
        map["errorCode"] = ""
        // A caller's null msg is sent as an empty errorMsg.
        map["errorMsg"] = msg ?: ""
        map["url"] = info?.pkgUrl ?: ""
        map["sha"] = info?.pkgShasum ?: ""
        map["pkg_name"] = info?.h5Name ?: ""
        trackEvent("offline_download_failed", map)
    }

    //离线包patch合并成功
    @JvmStatic
    fun trackPatchSuccess(info : RemoteOfflineInfo?) {
        val map = HashMap<String, String>()
        map["errorCode"] = ""
        map["errorMsg"] = ""
        map["url"] = info?.pkgUrl ?: ""
        map["sha"] = info?.pkgShasum ?: ""
        map["pkg_name"] = info?.h5Name ?: ""
        trackEvent("offline_patch_success", map)
    }

    //离线包patch合并失败
    @JvmStatic
    fun trackPatchFailed(info : RemoteOfflineInfo?, msg : String?) {
        // This works like trackDownloadFailed, but the point id is offline_patch_failed.
        val map = HashMap<String, String>()
        map["errorCode"] = ""
        map["errorMsg"] = msg ?: ""
        map["url"] = info?.pkgUrl ?: ""
        map["sha"] = info?.pkgShasum ?: ""
        map["pkg_name"] = info?.h5Name ?: ""
        trackEvent("offline_patch_failed", map)
    }

    //h5请求触发sdk加载触发
    @JvmStatic
    fun trackTrigger(pageUrl : String?) {
        val map = HashMap<String, String>()
        map["page_url"] = pageUrl ?: ""
        // This is the only helper that overrides the category, using "WebViewHybrid".
        trackEvent("isTrigger", map, "WebViewHybrid")
    }

    //h5 ajax请求hook上报
    @JvmStatic
    fun trackAjaxHook(pageUrl : String?, url : String?) {
        val map = HashMap<String, String>()
        map["page_url"] = pageUrl ?: ""
        map["request_url"] = url ?: ""
        // The ajax and fetch hook events differ only in hook_type. Status, code and message are
        // sent empty.
        map["hook_type"] = "ajax"
        map["request_status"] = ""
        map["errorCode"] = ""
        map["hook_request_message"] = ""
        trackEvent("apm_HybridHookRequest", map)
    }

    //h5 fetch请求hook上报
    @JvmStatic
    fun trackFetchHook(pageUrl : String?, url : String?) {
        val map = HashMap<String, String>()
        map["page_url"] = pageUrl ?: ""
        map["request_url"] = url ?: ""
        map["hook_type"] = "fetch"
        map["request_status"] = ""
        map["errorCode"] = ""
        map["hook_request_message"] = ""
        trackEvent("apm_HybridHookRequest", map)
    }

    //h5Hook请求失败
    @JvmStatic
    fun trackHookRequestFailure(pageUrl : String?, url : String?, errCode : String?, msg : String?) {
        // This uses the same point id as the hook events but sends no hook_type or request_status
        // keys. Events of this point id can therefore carry four or six properties.
        val map = HashMap<String, String>()
        map["page_url"] = pageUrl ?: ""
        map["request_url"] = url ?: ""
        map["errorCode"] = errCode ?: ""
        map["hook_request_message"] = msg ?: ""
        trackEvent("apm_HybridHookRequest", map)
    }

    //h5Hook请求上报
    @JvmStatic
    fun trackHookRequest(pageUrl : String?, url : String?, errCode : String?, msg : String?, status : String?, hookType : String? = "") {
        // Both the default and a null hookType give an empty hook_type.
        val map = HashMap<String, String>()
        map["page_url"] = pageUrl ?: ""
        map["request_url"] = url ?: ""
        map["errorCode"] = errCode ?: ""
        map["hook_request_message"] = msg ?: ""
        map["hook_type"] = hookType ?: ""
        map["request_status"] = status ?: ""
        trackEvent("apm_HybridHookRequest", map)
    }

    //离线包信息查询成功
    @JvmStatic
    fun trackGetConfigSuccess() {
        val map = HashMap<String, String>()
        // Config successes send errorCode "0", while the package success events above send an
        // empty errorCode.
        map["errorCode"] = "0"
        map["errorMsg"] = ""
        // request_url holds a fixed method name, not a page URL. It is what separates getConfig
        // events from getPageConfig events under the shared apm_HybridRequest point id.
        map["request_url"] = "user.offlinepm.getConfig"
        trackEvent("apm_HybridRequest", map)
    }

    //离线包信息查询失败
    @JvmStatic
    fun trackGetConfigFailure(errCode : String?, msg : String?) {
        val map = HashMap<String, String>()
        // Null code or message become empty strings, so a failure with no details looks like a
        // success except for the code.
        map["errorCode"] = errCode ?: ""
        map["errorMsg"] = msg ?: ""
        map["request_url"] = "user.offlinepm.getConfig"
        trackEvent("apm_HybridRequest", map)
    }

    //配置更新成功
    @JvmStatic
    fun trackGetPageConfigSuccess() {
        // This mirrors trackGetConfigSuccess but sends the getPageConfig method name as
        // request_url.
        val map = HashMap<String, String>()
        map["errorCode"] = "0"
        map["errorMsg"] = ""
        map["request_url"] = "user.offlinepm.getPageConfig"
        trackEvent("apm_HybridRequest", map)
    }

    //配置更新失败
    @JvmStatic
    fun trackGetPageConfigFailure(errCode : String?, msg : String?) {
        val map = HashMap<String, String>()
        map["errorCode"] = errCode ?: ""
        map["errorMsg"] = msg ?: ""
        map["request_url"] = "user.offlinepm.getPageConfig"
        trackEvent("apm_HybridRequest", map)
    }

    //跳转新的webview
    @JvmStatic
    fun trackNewContainer(url : String?) {
        val map = HashMap<String, String>()
        // Only the target url is sent, with no page or error fields.
        map["url"] = url ?: ""
        trackEvent("offline_new_container", map)
    }

    //页面中图片资源
    @JvmStatic
    fun trackImageUrl(pageUrl : String?, imageUrl : String?) {
        val map = HashMap<String, String>()
        map["page_url"] = pageUrl ?: ""
        // Both URLs are passed to trackEvent, which decides from the point id whether anything is
        // sent.
        map["image_url"] = imageUrl ?: ""
        trackEvent("", map)
    }

    //离线包预请求
    @JvmStatic
    fun trackPreRequest(page_url : String?, request_url : String?, status : String?) {
        val map = HashMap<String, String>()
        map["page_url"] = page_url ?: ""
        map["request_url"] = request_url ?: ""
        // status is sent exactly as given, with no mapping of values.
        map["hybrid_pre_request_status"] = status ?: ""
        trackEvent("apm_HybridPreRequest", map)
    }

    //离线包请求数量
    @JvmStatic
    fun trackPageRequest(page_url : String?, request_url : String?) {
        val map = HashMap<String, String>()
        map["page_url"] = page_url ?: ""
        // Only page and request URLs are sent, with no status or error keys.
        map["request_url"] = request_url ?: ""
        trackEvent("", map)
    }
    //容器加载错误上报
    @JvmStatic
    fun trackContainerError(url : String? ) {
        val map = HashMap<String, String>()
        map["url"] = url ?: ""
        // The error code is the same on every call; only url changes between events.
        map["hybrid_error_code"] = "2011"
        trackEvent("hitch_hybrid_container_error", map)
    }


}
