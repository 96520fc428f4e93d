/*
 * Routes a scanned string to whatever should handle it. A string whose host is scan.example and
 * whose query holds a parameter name registered through putRoute becomes a router path request
 * carrying code and type extras. Any other string is sent to ScanApi.fetchResult, and an available
 * server result opens its realValue URL. Routes live in one shared map, so putRoute must run
 * before dispatch or routeManual can find them. Each branch finishes the activity on success or
 * dismisses the scan view on failure, and analytics events are tracked along the way.
 */
package com.cytavel.platform.scan.kernal

import android.net.Uri
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.callback.ApiCallback
import com.cytavel.platform.scan.internal.api.ApiFactory
import com.cytavel.platform.scan.internal.api.ScanApi
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl
import com.cytavel.platform.scan.internal.fetchresult.model.GetResultRequest
import com.cytavel.platform.scan.internal.fetchresult.model.ServerResult
import com.cytavel.platform.scan.internal.manual.BaseManualActivity
import com.cytavel.platform.scan.kernal.bean.ScanCodeInfo
import com.cytavel.platform.scan.kernal.view.ScanLoadingView
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.router.Router
import com.cytavel.router.RouterRequest
import com.cytavel.router.listener.RouteListener
import com.uber.autodispose.AutoDisposeConverter
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Describe: 基础扫码分发器
 *
 */
object ScanDispatcher {

    /**
     * Maps a query-parameter name, used as the code type, to a router path; it is shared by camera
     * scans and manual entry.
     */
    private val routeTable by lazy { HashMap<String, String>() }

    /**
     * Registering the same key twice keeps only the latest path.
     */
    fun putRoute(key: String, value: String) {
        routeTable[key] = value
    }

    /**
     * 分发扫码结果
     */
    fun dispatch(scanView: ScanLoadingView,
                 scanResult: String,
                 convert: AutoDisposeConverter<HiResponse<ServerResult?>>,
                 presenter: OpenLockPresenterImpl?) {
        val activity = scanView.activity

        try {
            // A null bean means the string is not a locally routable link, so the server decides
            // what it is.
            val scanBean = parseScanBean(scanResult)
            if (scanBean == null) {
                val getResultRequest = GetResultRequest()
                getResultRequest.originalCode = scanResult
                scanView.showLoading()
                ApiFactory.createService(ScanApi::class.java)
                    .fetchResult(getResultRequest)
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(convert)
                    .subscribe(object : ApiCallback<ServerResult?>(presenter) {
                        // Any error thrown while handling the result is caught inside handleResult
                        // and tracked there, because the outer try has already returned when this
                        // runs.
                        override fun onApiSuccess(serverResult: ServerResult?) {
                            handleResult(serverResult)
                        }

                        fun handleResult(serverResult: ServerResult?) {
                            try {
                                // The response arrives asynchronously, so the screen may already
                                // be gone; touching its views or finishing it again is skipped.
                                if (activity.isDestroyed || activity.isFinishing) {
                                    return
                                }
                                scanView.hideLoading()
                                // A null result only hides the loading state and leaves the scan
                                // screen open.
                                serverResult ?: return
                                if (serverResult.available) {
                                    val event = UbtEvent("scan.activity", "platform")
                                    UbtTracker.getInstance().track(event)
                                    UrlRouter.with(activity).setUrl(serverResult.realValue).start()
                                    activity.finish()
                                } else {
                                    val event = UbtEvent("scan.code.other", "platform")
                                    UbtTracker.getInstance().track(event)
                                    // An unavailable result keeps the user on the scan screen,
                                    // only hiding the tip.
                                    hideScanTip(scanResult, scanView)
                                }

                            } catch (e: Exception) {
                                val event = UbtEvent("scan.code.exception", "platform")
                                UbtTracker.getInstance().track(event)
                                e.printStackTrace()
                            }
                        }

                        // A failed request dismisses the whole scan view rather than just hiding
                        // the loading state.
                        override fun onApiFailed(errorCode: Int, errorMsg: String) {
                            val event = UbtEvent("scan.activity.fail", "platform")
                            UbtTracker.getInstance().track(event)
                            scanView.dismiss()
                        }
                    })
                // Tracked right after subscribing, before any response, with an interface-branch
                // suffix appended to the raw string.
                trackDone("$scanResult>接口")

            } else {
                // The route path stored for the matched parameter name becomes the router target.
                val pathRequest = Router.createPathRequest(activity, scanBean.text)
                pathRequest.putExtra("code", scanBean.code)
                pathRequest.putExtra("type", scanBean.type)
                // On the router's onRequest callback the scan screen closes; on onRequestError it
                // stays and the view is dismissed instead.
                pathRequest.setListener(object : RouteListener {
                    override fun onRequest(request: RouterRequest) {
                        trackDispatchSuccess(scanResult, scanBean)
                        activity.finish()
                    }

                    override fun onRequestError(request: RouterRequest, errorCode: Int) {
                        trackDispatchError(errorCode, scanResult, scanBean)
                        scanView.dismiss()
                    }
                })
                pathRequest.start()

                trackDone("$scanResult;bean:$scanBean;>路由")
            }
        } catch (e: Exception) {
            Logger2.error("Scan", e)
            trackRescan(e.message)
            scanView.dismiss()
        }
    }

    private fun trackDispatchSuccess(scanResult: String, scanBean: ScanCodeInfo?) {
        val event = UbtEvent("scan.dispatch_success", "platform")
            .put("result", scanResult)
            .put("scanBean", scanBean?.toString() ?: "")
        UbtTracker.getInstance().track(event)
    }

    private fun trackDispatchError(errorCode: Int, scanResult: String, scanBean: ScanCodeInfo?) {
        val event = UbtEvent("scan.dispatchError", "platform")
            .put("errorCode", errorCode.toString())
            .put("result", scanResult)
            .put("scanBean", scanBean?.toString() ?: "")
        UbtTracker.getInstance().track(event)
    }

    private fun trackRescan(message: String?) {
        val event = UbtEvent("scan.exception.rescan", "platform")
            .put("exception", message ?: "")
        UbtTracker.getInstance().track(event)
    }

    private fun trackDone(scanResult: String) {
        val ubtEvent = UbtEvent("scan.done", "platform")
            .put("time", System.currentTimeMillis().toString())
            .put("handler", "ScanPlatformUrlHelper")
            .put("result", scanResult)
        UbtTracker.getInstance().track(ubtEvent)
    }

    private fun parseScanBean(scanResult: String): ScanCodeInfo? {
        val uri = Uri.parse(scanResult)
        // A string with any other host, or one with no host, is never parsed locally and goes to
        // the server.
        if (uri.host != "scan.example") return null

        val queryParameterNames = uri.queryParameterNames
        // The first parameter name with a registered route wins, in the order Uri returns the
        // names; unregistered names are skipped, and if none match the result is null.
        for (name in queryParameterNames) {
            val text = routeTable[name] ?: continue
            return ScanCodeInfo(name, uri.getQueryParameter(name)).setText(text)
        }
        return null
    }

    /**
     * Returns false when the type has no registered route, so the caller can handle the code
     * another way; true only means the router request was started.
     */
    @JvmStatic
    fun routeManual(activity: BaseManualActivity, type: String, code: String): Boolean {
        val text = routeTable[type] ?: return false

        val pathRequest = Router.createPathRequest(activity, text)
        pathRequest.putExtra("code", code)
        pathRequest.putExtra("type", type)
        // The manual flag sets hand-typed codes apart from camera scans, which never carry this
        // extra.
        pathRequest.putExtra("manual", true)
        pathRequest.setListener(object : RouteListener {
            override fun onRequest(request: RouterRequest) {
                activity.finish()
            }

            override fun onRequestError(request: RouterRequest, errorCode: Int) {
                activity.dismiss()
            }
        })
        pathRequest.start()
        return true
    }

    //隐藏扫码提示
    private fun hideScanTip(scanResult: String, scanView: ScanLoadingView) {
        scanView.hideTip()
    }
}
