/*
 * Builds analytics events for opening a mini-program, opening an H5 URL and a home page's first
 * appearance, and sends them through UbtTracker. The two start methods return at once and do their
 * lookups and tracking inside a GlobalScope coroutine, while homePageFirstAppear tracks on the
 * caller's thread. Null inputs are sent as empty strings.
 */
package com.cytavel.bifrost.jsbridge.utils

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
         * 打开小程序
         */
        fun startH5AppUbt(appId: String?, params: Bundle?) {
            GlobalScope.launch {
                // The version and all flags come from the Nebula app provider. The appId is passed
                // to it unchanged, even when null; only the event params replace null with an
                // empty string.
                val provider = H5Utils.getProvider<H5AppProvider>(H5AppProvider::class.java.name)
                val version = provider.getVersion(appId)
                val isTinyApp = provider.isH5TinyApp(appId)
                // The availability, install and auto-install checks all use the version fetched
                // above, so they describe that version.
                val isAvailable = provider.isAvailable(appId, version)
                val isInstalled = provider.isInstalled(appId, version)
                val isAutoInstall = provider.isAutoInstall(appId, version)
                val event = UbtEvent("appletsTrigExpose_startH5App", "midware")
                event.addParam("appId", appId ?: "")
                event.addParam("appVersion", version ?: "")
                event.addParam("isTinyApp", isTinyApp.toString())
                event.addParam("isAvailable", isAvailable.toString())
                event.addParam("isInstalled", isInstalled.toString())
                event.addParam("isAutoInstall", isAutoInstall.toString())
                Logger2.log("Nebula", "startH5AppUbt:${JsonUtils2.toJson(event)}")
                UbtTracker.getInstance().track(event)
            }
        }

        /**
         * 打开H5链接
         */
        fun startH5UrlUbt(url: String?) {
            GlobalScope.launch {
                val event = UbtEvent("appletsTrigExpose_startH5Url", "midware")
                event.addParam("url", url ?: "")
                UbtTracker.getInstance().track(event)
            }
        }

        fun homePageFirstAppear(appId: String) {
            val event = UbtEvent("appletsTrigExpose_homePage_firstAppear", "midware")
            event.addParam("appId", appId)
            UbtTracker.getInstance().track(event)
        }


    }

}
