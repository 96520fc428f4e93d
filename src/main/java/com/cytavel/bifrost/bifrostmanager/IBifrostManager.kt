package com.cytavel.bifrost.bifrostmanager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.bifrost.services.IBifrostInitCallback
import com.cytavel.bifrost.services.IBifrostWebViewDelegate

/**
 * What a bifrost manager does: start the mPaaS container, open H5 apps, URLs and embedded pages,
 * and tell whether a URL belongs to the container.
 */
interface IBifrostManager {
    fun addInitCallback(func: IBifrostInitCallback)

    fun initMPaaS(app: Application, needSync: Boolean)

    fun initMPaaS(app: Application)

    fun bindMPLogger(isRelease: Boolean, bindId: String, context: Context)

    fun startHelloH5App(context: Context, appId: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?)

    fun startHelloH5Url(context: Context, url: String?, params: Bundle?, requestCode: Int?, callback: ActivityResultCallback?)

    fun openH5Async(
        activity: Activity?,
        url: String?,
        appId: String?,
        params: Bundle?,
        h5PageReadyListener: ((IBifrostWebViewDelegate) -> Unit)?,
        h5PageErrorListener: ((Exception) -> Unit)?
    )

    fun isBifrostUrl(context: Context, url: String): Boolean

    fun isBifrostUrl(context: Context, url: String, requestCode: Int?, callback: ActivityResultCallback?, params: Bundle?): Boolean

    fun takeLastActivity(): Activity?

    fun takeInitStatus(): Boolean

    fun hasInit(): Boolean
}
