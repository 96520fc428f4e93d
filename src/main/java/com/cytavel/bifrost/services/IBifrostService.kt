package com.cytavel.bifrost.services

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.alibaba.fastjson.JSONObject

/**
 * The mPaaS container (H5 pages and tiny apps) as the other modules reach it, through
 * BiFrostServiceManager.getBiFrostService() (router key "BiFrostServiceImpl").
 */
interface IBifrostService {

    fun initMPaaS(app: Application)

    fun initMPaaS(app: Application, needSync: Boolean)

    fun startHelloH5App(context: Context, appId: String?)

    fun startHelloH5App(context: Context, appId: String?, params: Bundle?)

    fun startHelloH5App(context: Context, appId: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?)

    fun startHelloH5Url(context: Context, url: String?)

    fun startHelloH5Url(context: Context, url: String?, param: Bundle?)

    fun startHelloH5Url(context: Context, url: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?)

    fun isBifrostUrl(context: Context, url: String): Boolean

    fun isBifrostUrl(context: Context, url: String, requestCode: Int?, callback: ActivityResultCallback?, params: Bundle?): Boolean

    fun launchIdeQRCode(url: String?, params: Bundle?)

    fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context)

    fun debugAppByScan(activity: Activity, param: Bundle)

    fun debugAppByUri(activity: Activity, uri: Uri, bundle: Bundle)

    fun preload(appId: String)

    fun preloadForce(appId: String)

    fun logTomPaaS(tag: String, map: MutableMap<String, String>)

    fun openH5(activity: Activity, url: String, appId: String?, params: Bundle?): View?

    fun openH5Async(
        activity: Activity,
        url: String,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit),
        h5PageErrorListener: (Exception) -> Unit
    )

    fun notifyH5(eventName: String, json: JSONObject?, callback: ((JSONObject) -> Unit)?)

    fun notifyTinyApp(appId: String, eventName: String, json: JSONObject?, callback: ((JSONObject) -> Unit)?)

    fun updateAll()

    fun doAIPreload()

    fun loadJavaScript(js: String)

    fun addInitCallback(func: IBifrostInitCallback)

    fun setCustomUserAgent(ua: String)

    fun appendCustomUserAgent(ua: String)

    fun getLastActivity(): Activity?

    fun getInitStatus(): Boolean

    fun hasInit(): Boolean

    fun addInterceptCloseAndBack(appId: String, pages: List<String>?)

    fun removeInterceptCloseAndBack(appId: String, pages: List<String>?)
}
