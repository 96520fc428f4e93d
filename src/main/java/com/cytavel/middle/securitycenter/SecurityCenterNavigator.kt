/*
 * Routes callers into security-center screens and dialogs. Some entry points build an explicit
 * Intent and start an activity at once. The record-authorization and dialog entry points instead
 * launch a coroutine on a shared ScopeHolder, ask SecurityCenterRepository for server data, and
 * only then decide whether to show UI or report straight back. Outcomes return through
 * TripEventCallback, a completion lambda or a dismiss listener, so callers cannot assume any UI
 * appeared. RECORD_REQUEST_CODE links the record-auth route's request code to the results handed
 * directly to onActivityResult.
 */
package com.cytavel.middle.securitycenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.gateway.GatewayConfig
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity
import com.cytavel.middle.securitycenter.activity.SCBeforeJourneyMainActivity
import com.cytavel.middle.securitycenter.activity.SCOneKeyCallPoliceActivity
import com.cytavel.middle.securitycenter.activity.SCTripRecordDetailsActivity
import com.cytavel.middle.securitycenter.activity.SCWebViewActivity
import com.cytavel.middle.securitycenter.dialog.SCTripSafeGuaranteeDialog
import com.cytavel.middle.securitycenter.dialog.SuggestOpenRecordDialog
import com.cytavel.middle.securitycenter.entity.JourneyInfo
import com.cytavel.middle.securitycenter.net.SecurityCenterRepository
import com.cytavel.middle.securitycenter.net.request.SafeGuaranteeRequest
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.router.Router
import com.cytavel.router.RouterRequest
import com.cytavel.router.listener.RouteListener
import kotlinx.coroutines.launch

object SecurityCenterNavigator {

    /**
     * One scope is shared by every coroutine launched here, and because this is a singleton
     * object, that work is not tied to the lifecycle of the screen that started it.
     */
    private val coroutineScope = ScopeHolder()

    /**
     * This is the activity request code for the auth route and also the requestCode and
     * "resultAuth" value in results delivered directly to the callback, so callers can match both
     * paths with one check.
     */
    const val RECORD_REQUEST_CODE = 1

    /**
     * 行程安全中心入口
     * @param context
     * @param userType
     * @param productType
     * @param orderGuid 订单号，为空时进入行程前页面
     * @param name
     * @param journeyInfo 行程信息
     */
    fun startJourneyPage(context: Context, userType: Int, productType: Int, orderGuid: String? = null, name: String? = null, orderStatus: Int? = null, journeyInfo: JourneyInfo? = null) {
        // TextUtils.isEmpty treats both null and "" as missing, so an empty order number also
        // opens the pre-journey page instead of the web page.
        if (TextUtils.isEmpty(orderGuid)) {
            val intent = Intent()
            intent.putExtra("userType", userType)
            intent.putExtra("productType", productType)
            intent.setClass(context, SCBeforeJourneyMainActivity::class.java)
            context.startActivity(intent)
        } else {
            // The intent is built through UrlRouter as a web intent, and then setClass overrides
            // its target. The extras UrlRouter added are kept, but the activity launched is
            // SCWebViewActivity.
            val intent = UrlRouter.create(context).setType(UrlRouter.TYPE_WEB).setUrl(getSafeCenterUrl()).withFlag(false).withOptions(0, false).buildIntent()
            intent.setClass(context, SCWebViewActivity::class.java)
            intent.putExtra("userType", userType)
            intent.putExtra("productType", productType)
            intent.putExtra("name", name)
            intent.putExtra("orderGuid", orderGuid)
            // A missing status is sent as -1 so the receiver always gets an Int extra; the other
            // starters use the same fallback.
            intent.putExtra("orderStatus", orderStatus ?: -1)
            intent.putExtra("journeyInfo", journeyInfo)
            context.startActivity(intent)
        }
    }

    /**
     * 主动报警入口
     * @param context
     * @param userType
     */
    @Suppress("unused")
    fun startOneKeyCallPolice(context: Context, userType: Int, productType: Int, orderGuid: String? = null, name: String? = null, orderStatus: Int? = null, journeyInfo: JourneyInfo? = null) {
        val intent = Intent()
        intent.putExtra("userType", userType)
        intent.putExtra("productType", productType)
        intent.putExtra("orderGuid", orderGuid)
        intent.putExtra("name", name)
        intent.putExtra("orderStatus", orderStatus ?: -1)
        intent.putExtra("journeyInfo", journeyInfo)
        intent.setClass(context, SCOneKeyCallPoliceActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * @param requestCode 大于0时需要 Activity 以请求码启动
     */
    fun startEmergencyContact(context: Context, requestCode: Int?) {
        // A null, zero or negative request code means a plain start with no result expected.
        if (null == requestCode || requestCode <= 0) {
            EmergencyContactActivity.STARTER.start(context)
        } else if (context is Activity) {
            // startForResult needs an Activity. When a positive code comes with a non-Activity
            // Context, nothing is started at all.
            EmergencyContactActivity.STARTER.startForResult(context, requestCode)
        }
    }

    /**
     * 开启行程录音
     *
     * @param source 来源
     * @param sceneNo 场景标识
     * @param userType
     * @param orderGuid 订单号
     * @param orderStatus 订单状态
     * @param callback 生命周期回调
     */
    fun startRecordAuthPage(context: Context, source: Int, sceneNo: String, userType: Int, orderGuid: String? = null,
                            orderStatus: Int? = null, callback: TripEventCallback) {
        // authorizeRecord is a suspend call, so this method returns immediately and the caller
        // learns the outcome only through callback.
        coroutineScope.launch {
            val recordAuthResult = SecurityCenterRepository.instance.authorizeRecord(sceneNo, userType.toString())
            Logger2.log("startRecordAuthPage result=${recordAuthResult.data}")
            val data = recordAuthResult.data
            // A failed request reports RESULT_CANCELED with an empty Intent and opens no page.
            if (!recordAuthResult.isSuccess) {
                callback.onActivityResult(RECORD_REQUEST_CODE, Activity.RESULT_CANCELED, Intent())
                return@launch
            }
            // No data or visible == false counts as success without any page: the caller gets
            // RESULT_OK with "resultAuth" set to 1. When data is present but visible is null,
            // neither branch runs and the callback is never called.
            if (data == null || data.visible == false) {
                Intent().putExtra("resultAuth", RECORD_REQUEST_CODE).let {
                    callback.onActivityResult(RECORD_REQUEST_CODE, Activity.RESULT_OK, it)
                }
            } else if (data.visible == true) {
                // The router listener maps routing lifecycle onto the callback, with onRequest
                // becoming onArrival and onRequestError becoming onLost. activityRequestCode asks
                // the router to start for a result using RECORD_REQUEST_CODE.
                Router.createPathRequest(context, "/security/record/auth")
                        .setListener(object : RouteListener {
                            override fun onRequest(routerRequest: RouterRequest) {
                                callback.onArrival()
                            }

                            override fun onRequestError(routerRequest: RouterRequest, resultCode: Int) {
                                callback.onLost()
                            }
                        })
                        .putExtra("recordAuthSource", source)
                        .putExtra("sceneNo", sceneNo)
                        .putExtra("userType", userType)
                        .putExtra("orderGuid", orderGuid)
                        .putExtra("orderStatus", orderStatus ?: -1)
                        .putExtra("recordSceneInfo", data)
                        .activityRequestCode(RECORD_REQUEST_CODE)
                        .start()
            }
        }
    }

    /**
     * Opens trip record details with both the passenger and driver order identifiers; a null
     * orderStatus is sent as -1.
     */
    @Suppress("unused")
    fun startTripRecordDetails(context: Context, userType: Int, orderGuid: String?, driverOrderGuid: String?, orderStatus: Int?) {
        val intent = Intent()
        intent.putExtra("userType", userType)
        intent.putExtra("orderGuid", orderGuid)
        intent.putExtra("orderStatus", orderStatus ?: -1)
        intent.putExtra("driverOrderGuid", driverOrderGuid)
        intent.setClass(context, SCTripRecordDetailsActivity::class.java)
        context.startActivity(intent)
    }

    /**
     * 查询是否授权状态，发起授权申请弹窗
     *
     * @param sceneNo 场景标识
     * @param userType
     * @param orderGuid 订单号
     * @param driverOrderGuid 车主订单号
     * @param orderStatus 订单状态
     */
    fun showSuggestOpenRecordDialog(fragmentManager: FragmentManager, sceneNo: String, userType: Int,
                                    orderGuid: String?, driverOrderGuid: String?, orderStatus: Int?,
                                    completeCallback: () -> Unit) {
        // Unlike startRecordAuthPage, isSuccess is not checked here, so a failed call with null
        // data reaches completeCallback just like a hidden prompt.
        coroutineScope.launch {
            val recordAuthResult = SecurityCenterRepository.instance.authorizeRecord(sceneNo, userType.toString())
            Logger2.log("startSuggestOpenRecordDialog result=${recordAuthResult.data}")
            val data = recordAuthResult.data
            // completeCallback runs at once when the prompt is hidden, or on dismiss when it is
            // shown. If visible is null, it never runs.
            if (data == null || data.visible == false) {
                completeCallback()
            } else if (data.visible == true) {
                SuggestOpenRecordDialog.newInstance(data, sceneNo, userType, orderGuid, driverOrderGuid, orderStatus)
                        .apply {
                            setOnDismissListener {
                                completeCallback()
                            }
                        }
                        .showDialog(fragmentManager)
            }
        }
    }

    fun showTripSafeGuaranteeDialog(fragmentManager: FragmentManager, userType: Int, orderGuid: String, driverOrderGuid: String?, orderStatus: Int, dismissCallback: (() -> Unit)?) {
        coroutineScope.launch {
            val safeGuaranteeResult = SecurityCenterRepository.instance.getSafeGuarantee(SafeGuaranteeRequest(orderGuid))
            // Without data the coroutine ends quietly: no dialog is shown and dismissCallback is
            // never invoked.
            val safeGuaranteeResultData = safeGuaranteeResult.data ?: return@launch
            SCTripSafeGuaranteeDialog.create(safeGuaranteeResultData, userType, orderGuid, driverOrderGuid, orderStatus).apply {
                setOnDismissListener { dismissCallback?.invoke() }
            }.showDialog(fragmentManager)
        }
    }

    /**
     * 查询是否已开启录音功能
     */
    suspend fun checkSoundAuthEnabled(): com.cytavel.networking.http.core.HiResponse<Boolean> {
        // The result keeps the code and msg of the status response and turns soundAuthStatus into
        // a Boolean. Only the string "1" gives true; null data or any other value gives false.
        val result = SecurityCenterRepository.instance.getRecordStatus()
        val data = result.data
        return com.cytavel.networking.http.core.HiResponse(result.code, result.msg, "1" == data?.soundAuthStatus)
    }

    /**
     * The environment name is inserted as a path segment before "latest". For example, environment
     * "test" yields ".../AppRcpSafeCenterH5/test/latest/index.html#/safeCenter", while "pro" adds
     * no segment.
     */
    private fun getSafeCenterUrl() = GatewayConfig.getInstance().getEnvironment().run {
        //正式环境无需加后缀
        "https://m.mobility.example/AppRcpSafeCenterH5/${if ("pro" != this) "$this/" else ""}latest/index.html#/safeCenter"
    }

    /**
     * This callback is used by startRecordAuthPage. onActivityResult receives both the results
     * sent directly when the route is skipped or the request fails and, by the caller's own
     * wiring, the routed page's result. onArrival and onLost fire only when the route is actually
     * attempted.
     */
    interface TripEventCallback {

        /**
         * 录音授权结果回调
         */
        fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

        /**
         * 路由包被触发时会触发的生命周期回调
         */
        fun onArrival()

        /**
         * 路由包被取消时会触发的生命周期回调
         */
        fun onLost();


    }
}
