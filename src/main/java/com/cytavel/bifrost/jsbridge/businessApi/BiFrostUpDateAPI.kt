/*
 * Handles JS bridge calls for the "bifrostUpdate" service and chooses the action from the "method"
 * parameter. "fetchNewVersion" asks MriverResource to update the current tiny app, then compares
 * the resulting app version with the version the running tiny app started with. "restart" exits
 * the tiny app through the delegate and starts it again with its start parameters. Any other
 * method reports success false. Each reply is a JSONObject passed to the callback.
 */
package com.cytavel.bifrost.jsbridge.businessApi

import android.app.Activity
import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException
import com.alibaba.ariver.resource.api.models.AppModel
import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.publicbundle.logger.Logger2
import com.mpaas.mriver.api.integration.Mriver
import com.mpaas.mriver.api.resource.MriverResource

@BifrostService(
    name = "bifrostUpdate"
)
class BiFrostUpDateAPI : BaseBiFrostPlugin() {

    override fun onInitialized() {

    }

    override fun onFinalized() {
    }


    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        when (params.get("method") as String) {

            "fetchNewVersion" -> {
                checkUpdate(tinyAppId, callback, delegate)
            }

            "restart" -> {
                // The current tiny app is exited before the new start. No callback is invoked on
                // this path.
                delegate.exitTinyAp()
                Mriver.startApp(context, tinyAppId, delegate.tinyApp.startParams)
            }

            else -> {
                // An unrecognised method is reported as a failed call, not thrown.
                val data = JSONObject()
                data.put("success", false)
                data.put("message", "未知方法")
                callback.invoke(data)
            }
        }
    }


    private fun checkUpdate(
        tinyAppId: String?,
        callback: (JSONObject) -> Unit,
        delegate: IBifrostTinyAppDelegate
    ) {
        // "message" falls back to a fixed text when the exception message is null, but "exception"
        // keeps the raw value, which may be null.
        val callbackError = { exception: String? ->
            val data = JSONObject()
            data.put("success", false)
            data.put("message", exception ?: "出错拉")
            data.put("exception", exception)
            callback.invoke(data)
        }
        // The reply reports success true whether or not a new version exists. isUpdate carries
        // that distinction.
        val callbackSuccess =
            { isUpdate: Boolean, newVersion: String?, currentVersion: String? ->
                val data = JSONObject()
                data.put("success", true)
                data.put("message", "成功")
                data.put("isUpdate", isUpdate)
                data.put("newVersion", newVersion)
                data.put("currentVersion", currentVersion)
                callback.invoke(data)
            }

        try {
            // A null or empty id is rejected before any update request is made.
            if (tinyAppId.isNullOrEmpty()) {
                callbackError("tinyAppId is null")
                return
            }
            // The version is read before the update starts, so the comparison is made against the
            // version that is actually running.
            val startUpAppModel = delegate.tinyApp.appVersion
            MriverResource.updateApp(tinyAppId, object : UpdateAppCallback {
                override fun onSuccess(appModels: MutableList<AppModel>?) {
                    // If the update returns no models, the locally stored model for the same id is
                    // used instead.
                    val appModel =
                        appModels?.firstOrNull() ?: MriverResource.getAppModel(tinyAppId)
                    if (appModel == null) {
                        callbackError("更新失败")
                        return
                    }
                    // Any difference counts as an update, not only a newer version. Example:
                    // started at "1.0.1" and fetched "1.0.0" still gives isUpdate true.
                    if (appModel.appVersion != startUpAppModel) {
                        callbackSuccess(true, appModel.appVersion, startUpAppModel)
                    } else {
                        callbackSuccess(false, appModel.appVersion, startUpAppModel)
                    }
                }

                override fun onError(updateAppException: UpdateAppException?) {
                    Logger2.log(
                        "BifrostPreloadManager",
                        "onError error:" + updateAppException?.message
                    )
                    // The message may be null, in which case callbackError substitutes its fixed
                    // text.
                    callbackError(updateAppException?.message)
                }
            })

        } catch (e: Exception) {
            // Exceptions raised while reading the version or issuing the request become an error
            // reply instead of propagating.
            callbackError(e.message)
        }
    }
}
