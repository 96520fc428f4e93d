/*
 * Exposes the bifrost service interface as a thin facade. Most calls pass unchanged to the
 * BifrostManager singleton, BifrostPreloadManager, BifrostUAManager or
 * BifrostTinyAppInterceptManager, while the H5 and mini-program helpers talk to the mPaaS
 * container directly. notifyH5 and loadJavaScript look up H5Service on every call and act on
 * whatever H5 page is topmost at that moment. notifyTinyApp instead finds the running mini-program
 * through the Ariver AppManager by appId. The class holds no state of its own.
 */
package com.cytavel.bifrost

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.ariver.app.api.AppManager
import com.alibaba.ariver.kernel.common.RVProxy
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.alipay.mobile.h5container.api.H5Bundle
import com.alipay.mobile.h5container.service.H5Service
import com.cytavel.bifrost.intercept.BifrostTinyAppInterceptManager
import com.cytavel.bifrost.manager.BifrostPreloadManager
import com.cytavel.bifrost.manager.BifrostUAManager
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostService
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.mpaas.framework.adapter.api.MPFramework
import com.mpaas.mas.adapter.api.MPLogger
import com.mpaas.mriver.api.debug.MriverDebug
import com.mpaas.mriver.api.engine.MriverEngine
import com.mpaas.nebula.adapter.api.MPTinyHelper

internal class BifrostServiceImpl : IBifrostService {
    override fun initMPaaS(app: Application) {
        BifrostManager.instance.initMPaaS(app)
    }

    override fun initMPaaS(app: Application, needSync: Boolean) {
        BifrostManager.instance.initMPaaS(app, needSync)
    }

    override fun startHelloH5App(context: Context, appId: String?) {
        // A fresh empty Bundle is passed instead of null, so this overload always gives the
        // manager non-null params. requestCode and callback are null, so no result is requested.
        BifrostManager.instance.startHelloH5App(context, appId, Bundle(), null, null)
    }

    override fun startHelloH5App(context: Context, appId: String?, params: Bundle?) {
        BifrostManager.instance.startHelloH5App(context, appId, params, null, null)
    }

    override fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        BifrostManager.instance.startHelloH5App(context, appId, params, requestCode, callback)
    }

    override fun startHelloH5Url(context: Context, url: String?) {
        // Mirrors the short startHelloH5App overload: an empty Bundle is passed and there is no
        // requestCode or callback.
        BifrostManager.instance.startHelloH5Url(context, url, Bundle(), null, null)
    }

    override fun startHelloH5Url(
        context: Context,
        url: String?,
        param: Bundle?
    ) {
        BifrostManager.instance.startHelloH5Url(context, url, param, null, null)
    }

    override fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        BifrostManager.instance.startHelloH5Url(context, url, params, requestCode, callback)
    }

    override fun isBifrostUrl(context: Context, url: String): Boolean {
        return BifrostManager.instance.isBifrostUrl(context, url)
    }

    override fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ): Boolean {
        // Unlike the two-argument overload, this one passes the requestCode, callback and params
        // through to the manager.
        return BifrostManager.instance
            .isBifrostUrl(context, url, requestCode, callback, params)
    }

    override fun launchIdeQRCode(url: String?, params: Bundle?) {
        // A null params becomes an empty Bundle, so the helper never receives null params.
        MPTinyHelper.getInstance().launchIdeQRCode(Uri.parse(url), params ?: Bundle())
    }

    override fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context) {
        BifrostManager.instance
            .bindMPLogger(isRelease, bindId, context)
    }

    override fun debugAppByScan(activity: Activity, param: Bundle) {
        MriverDebug.debugAppByScan(activity, param)
    }

    override fun debugAppByUri(activity: Activity, uri: Uri, bundle: Bundle) {
        MriverDebug.debugAppByUri(activity, uri, bundle)
    }

    override fun preload(appId: String) {
        BifrostPreloadManager.preload(appId)
    }

    override fun preloadForce(appId: String) {
        // Intentionally a no-op.
    }

    override fun logTomPaaS(tag: String, map: MutableMap<String, String>) {
        MPLogger.event(tag, map)
    }

    override fun openH5(
        activity: Activity,
        url: String,
        appId: String?,
        params: Bundle?
    ): View? {
        // An empty url returns null before the container is touched. This is the same null a
        // caller gets on any failure below.
        if (TextUtils.isEmpty(url)) {
            return null
        }
        // Any exception from the service lookup, the cast or page creation is swallowed and
        // returned as null. Callers therefore cannot tell an empty URL from a failure.
        return try {
            val h5Service =
                LauncherApplicationAgent.getInstance().microApplicationContext.findServiceByInterface(
                    H5Service::class.java.name
                ) as H5Service
            val bundle = H5Bundle()
            // A caller-supplied Bundle is changed in place and gains the "url" key. An existing
            // "appId" key in it is kept when appId is null or empty.
            val pageParams = params ?: Bundle()
            if (!TextUtils.isEmpty(appId)) {
                pageParams.putString("appId", appId)
            }
            pageParams.putString("url", url)
            bundle.params = pageParams
            val h5Page = h5Service.createPage(activity, bundle)
            // Only the page's content view is returned for the caller to attach; the page object
            // itself is not kept here.
            h5Page.contentView
        } catch (e: Exception) {
            null
        }
    }

    override fun openH5Async(
        activity: Activity,
        url: String,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit),
        h5PageErrorListener: (Exception) -> Unit
    ) {
        // An empty URL is reported through the error listener, unlike openH5, which returns null.
        // The ready listener is then never called.
        if (TextUtils.isEmpty(url)) {
            h5PageErrorListener(Exception("url is empty"))
            return
        }
        BifrostManager
            .instance
            .openH5Async(activity, url, appId, params, h5PageReadyListener, h5PageErrorListener)
    }

    override fun notifyH5(
        eventName: String,
        json: JSONObject?,
        callback: ((JSONObject) -> Unit)?
    ) {
        // An empty event name returns without invoking callback, so a caller waiting on it gets no
        // reply at all.
        if (TextUtils.isEmpty(eventName)) {
            return
        }
        // A missing service and a missing top page both lead to the "not found h5page" reply
        // below.
        val h5Service = MPFramework.getExternalService(H5Service::class.java.name) as H5Service?
        val h5Page = h5Service?.topH5Page
        if (h5Page != null) {
            // A null json is sent as an empty JSONObject, and the web side's reply is forwarded to
            // callback if one was given.
            h5Page.bridge.sendDataWarpToWeb(eventName, json ?: JSONObject()) { result ->
                callback?.invoke(result)
            }
        } else {
            callback?.invoke(JSONObject().apply {
                put("message", "not found h5page")
            })
        }
    }

    override fun notifyTinyApp(
        appId: String,
        eventName: String,
        json: JSONObject?,
        callback: ((JSONObject) -> Unit)?
    ) {
        // If either id is empty, the method returns silently, again without invoking callback.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(eventName)) {
            return
        }
        val mriverAppManager = RVProxy.get(AppManager::class.java)
        if (mriverAppManager != null) {
            val app = mriverAppManager.findAppByAppId(appId)
            if (app != null) {
                // The message goes to the app's active page, with json passed as given, including
                // null. notifyH5 substitutes an empty object instead.
                MriverEngine.sendToRender(app.activePage, eventName, json) { result ->
                    callback?.invoke(result)
                }
            } else {
                // For example, an appId with no running app gets {"message":"not found tiny app"}.
                // A missing AppManager gives "not found appManager" instead.
                callback?.invoke(JSONObject().apply {
                    put("message", "not found tiny app")
                })
            }
        } else {
            callback?.invoke(JSONObject().apply {
                put("message", "not found appManager")
            })
        }
    }

    override fun updateAll() {
        // Intentionally a no-op.
    }

    override fun doAIPreload() {
        // The loaded list is only printed to standard output; nothing is stored or returned.
        BifrostPreloadManager.loadPreloadList { list ->
            println(list)
        }
    }

    override fun loadJavaScript(js: String) {
        if (TextUtils.isEmpty(js)) {
            return
        }
        val h5Service = MPFramework.getExternalService(H5Service::class.java.name) as H5Service?
        val h5Page = h5Service?.topH5Page
        if (h5Page != null) {
            // The string goes to loadUrl unchanged, since no prefix is added here, so callers must
            // pass it in a form loadUrl accepts. Nothing happens when there is no top page or it
            // has no WebView.
            h5Page.webView?.loadUrl(js)
        }
    }

    override fun addInitCallback(func: IBifrostInitCallback) {
        BifrostManager.instance.addInitCallback(func)
    }

    override fun setCustomUserAgent(ua: String) {
        BifrostUAManager.instance.setUA(ua)
    }

    override fun appendCustomUserAgent(ua: String) {
        BifrostUAManager.instance.appendUA(ua)
    }

    override fun getLastActivity(): Activity? {
        return BifrostManager.instance.takeLastActivity()
    }

    override fun getInitStatus(): Boolean {
        return BifrostManager.instance.takeInitStatus()
    }

    override fun hasInit(): Boolean {
        return BifrostManager.instance.hasInit()
    }

    override fun addInterceptCloseAndBack(appId: String, pages: List<String>?) {
        // appId and the optional page list go straight through, and a null pages list is forwarded
        // as null. removeInterceptCloseAndBack takes the same arguments.
        BifrostTinyAppInterceptManager.addIntercept(appId, pages)
    }

    override fun removeInterceptCloseAndBack(appId: String, pages: List<String>?) {
        BifrostTinyAppInterceptManager.removeIntercept(appId, pages)
    }
}
