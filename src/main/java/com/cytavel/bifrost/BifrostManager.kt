/*
 * A process-wide singleton that implements IBifrostManager by forwarding every call unchanged to a
 * proxy and returning the proxy's results as its own. The proxy is created once, in the
 * constructor, as a BifrostManagerV2. The config-center switch is read at that moment and is only
 * written to the debug log.
 */
package com.cytavel.bifrost

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.cytavel.bifrost.bifrostmanager.BifrostManagerV2
import com.cytavel.bifrost.bifrostmanager.IBifrostManager
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate
import com.cytavel.configcenterclient.ConfigCenterManager

class BifrostManager private constructor() : IBifrostManager {

    companion object {

        /**
         * Built on first access under a lock, so concurrent first callers share one instance and
         * the constructor runs once.
         */
        val instance: BifrostManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BifrostManager()
        }
    }

    /**
     * Assigned only in init; no member replaces it later.
     */
    private var proxy: IBifrostManager

    init {
        Log.d("bifrost", "new bifrost manager enable ${isNewBifrostManagerEnable()}")
        proxy = BifrostManagerV2()
    }

    /**
     * 是否打开新bifrost开关
     */
    private fun isNewBifrostManagerEnable() =
        ConfigCenterManager.getInstance().getModuleConfig("Platform")?.getBoolean("mpass_container_bifrost_upgrade", false) == true

    override fun addInitCallback(func: IBifrostInitCallback) {
        proxy.addInitCallback(func)
    }

    override fun initMPaaS(app: Application, needSync: Boolean) {
        // Both initMPaaS overloads pass straight through; the proxy decides what needSync changes.
        proxy.initMPaaS(app, needSync)
    }

    override fun initMPaaS(app: Application) {
        proxy.initMPaaS(app)
    }

    override fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context) {
        proxy.bindMPLogger(isRelease, bindId, context)
    }

    override fun startHelloH5App(
        context: Context,
        appId: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        proxy.startHelloH5App(context, appId, params, requestCode, callback)
    }

    override fun startHelloH5Url(
        context: Context,
        url: String?,
        params: Bundle?,
        requestCode: Int?,
        callback: ActivityResultCallback?
    ) {
        proxy.startHelloH5Url(context, url, params, requestCode, callback)
    }


    override fun openH5Async(
        activity: Activity?,
        url: String?,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)?,
        h5PageErrorListener: ((Exception) -> Unit)?
    ) {
        proxy.openH5Async(activity, url, appId, params, h5PageReadyListener, h5PageErrorListener)
    }

    /**
     * These expression bodies return the proxy's results directly, so the URL checks and status
     * queries reflect BifrostManagerV2 state.
     */
    override fun isBifrostUrl(context: Context, url: String) = proxy.isBifrostUrl(context, url)

    override fun isBifrostUrl(
        context: Context,
        url: String,
        requestCode: Int?,
        callback: ActivityResultCallback?,
        params: Bundle?
    ) = proxy.isBifrostUrl(context, url, requestCode, callback, params)

    override fun takeLastActivity() = proxy.takeLastActivity()

    override fun takeInitStatus() = proxy.takeInitStatus()

    override fun hasInit() = proxy.hasInit()

}
