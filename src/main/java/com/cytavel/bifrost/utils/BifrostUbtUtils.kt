/*
 * Builds and sends tracking events for mini-program launches, H5 URL launches, first home-page
 * appearance, preload lists and mPaaS initialization errors. Each event has a fixed name under the
 * "midware" category and string parameters, with null inputs replaced by placeholders. Most
 * helpers send from a GlobalScope coroutine, so callers return before the event is tracked and the
 * work is not tied to any lifecycle.
 */
package com.cytavel.bifrost.utils

import android.os.Build
import android.os.Bundle
import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.util.JsonUtils2
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BifrostUbtUtils {
    companion object {
        /**
         * 启动小程序
         */
        fun startH5AppUbt(appId: String?, params: Bundle?) {
            // The launch runs on the default dispatcher, so the provider lookups below stay off
            // the caller's thread.
            GlobalScope.launch {
                val ubtEvent = UbtEvent("appletsTrigExpose_startH5App", "midware")
                ubtEvent.putParam("appId", appId ?: "")
                // Install-state details are gathered and logged only for app ids that TinyAppUtils
                // does not classify as tiny apps. Other ids are tracked with appId alone.
                if (!TinyAppUtils.isTinyApp(appId)) {
                    val h5AppProvider =
                        H5Utils.getProvider(H5AppProvider::class.java.name) as H5AppProvider
                    // The version is read once and passed to each state check, so all three
                    // describe the same version.
                    val appVersion = h5AppProvider.getVersion(appId)
                    val isTinyApp = h5AppProvider.isH5TinyApp(appId)
                    val isAvailable = h5AppProvider.isAvailable(appId, appVersion)
                    val isInstalled = h5AppProvider.isInstalled(appId, appVersion)
                    val isAutoInstall = h5AppProvider.isAutoInstall(appId, appVersion)
                    ubtEvent.putParam("appVersion", appVersion ?: "")
                    ubtEvent.putParam("isTinyApp", isTinyApp.toString())
                    ubtEvent.putParam("isAvailable", isAvailable.toString())
                    ubtEvent.putParam("isInstalled", isInstalled.toString())
                    ubtEvent.putParam("isAutoInstall", isAutoInstall.toString())

                    Logger2.log("Nebula", "startH5AppUbt:${JsonUtils2.toJson(ubtEvent)}")
                }

                UbtTracker.getInstance().track(ubtEvent)
            }
        }

        /**
         * 启动h5页面
         */
        fun startH5UrlUbt(url: String?) {
            GlobalScope.launch {
                val ubtEvent = UbtEvent("appletsTrigExpose_startH5Url", "midware")
                ubtEvent.putParam("url", url ?: "")
                UbtTracker.getInstance().track(ubtEvent)
            }
        }

        /**
         * 首页首次出现
         */
        fun homePageFirstAppear(appId: String) {
            // Unlike the other helpers, this one tracks synchronously on the caller's thread.
            val ubtEvent = UbtEvent("appletsTrigExpose_homePage_firstAppear", "midware")
            ubtEvent.putParam("appId", appId)
            UbtTracker.getInstance().track(ubtEvent)
        }

        /**
         * 预加载列表ubt
         */
        fun preloadListUbt(list: String?) {
            GlobalScope.launch {
                val ubtEvent = UbtEvent("appletsTrigExpose_getPreloadList", "midware")
                // A null list is recorded as the text "null", whereas other helpers use an empty
                // string.
                ubtEvent.putParam("appList", list ?: "null")
                UbtTracker.getInstance().track(ubtEvent)
            }
        }

        /**
         * mpaas初始化ubt
         */
        fun mpaasInitUbt(message: String?, errorMessage: String?) {
            GlobalScope.launch {
                val ubtEvent = UbtEvent("appletsTrigExpose_initError", "midware")
                ubtEvent.putParam("message", message ?: "")
                ubtEvent.putParam("errorMessage", errorMessage ?: "")
                // The device model is attached to help group initialization failures by device.
                ubtEvent.putParam("device", Build.MODEL ?: "")
                UbtTracker.getInstance().track(ubtEvent)
            }
        }
    }
}
