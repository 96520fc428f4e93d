/*
 * Opens a bottom dialog rendered from a DSL by the insert loader, after first fetching the user's
 * withdraw accounts. openWam checks the shared progress guard, shows a loader and fetches the
 * accounts. loadDsl then loads the DSL keyed by the response's wamComponentDslUrl, with the
 * account data and converted open params as extras. Results reach the caller only through
 * WamDialogCallback: onOpenError for guard, token, request, missing-key or DSL failures,
 * onOpenSuccess when the dialog shows, and onClose with the account list. payAccounts is shared
 * state, set by the fetch and replaced whenever the dialog reports payAccountListChange.
 */
package com.cytavel.platform.balance.wam

import android.app.Activity
import android.view.Gravity
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.isActivityGone
import com.cytavel.magiccube.loader.InsertFactory
import com.cytavel.magiccube.loader.LoaderParams
import com.cytavel.magiccube.loader.insert.InsertAdListener
import com.cytavel.magiccube.loader.insert.InsertListener.InsertListenerAdapter
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.magiccube.v2.click.NativeCallListener
import com.cytavel.platform.balance.helper.ActivityStackManager
import com.cytavel.platform.balance.model.PBConstants
import com.cytavel.platform.balance.model.api.WithdrawAccountsAction
import com.cytavel.platform.balance.model.entity.OpenWAMParams
import com.cytavel.platform.balance.model.error.WAMErrorTypes
import com.cytavel.platform.balance.net.BalanceRequestClient
import com.cytavel.platform.balance.service.callback.WamDialogCallback
import com.cytavel.platform.balance.util.ParamConverter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WamPaymentManager {

    /**
     * The Main dispatcher makes the code after the fetch run on the main thread, so the loading
     * view, dialog and callbacks are touched from there.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    companion object {
        private const val payAccountListKey = "payAccountList"
    }

    /**
     * This is null until a fetch succeeds, and it stays null when the key is missing or its value
     * is not a list. In that case onClose receives null under payAccountList.
     */
    private var payAccounts: List<*>? = null

    fun openWam(
        activity: Activity,
        params: OpenWAMParams,
        callback: WamDialogCallback
    ) {
        // The guard clears itself on a delay, not when the dialog closes, so it only rejects rapid
        // repeated opens.
        if (WamProgressGuard.isProgressing()) {
            invokeOnOpenError(
                callback,
                WAMErrorTypes.HAS_PROGRESS.code,
                WAMErrorTypes.HAS_PROGRESS.msg
            )
            return
        }
        WamProgressGuard.startGuard()
        showLoading(activity)
        scope.launch {
            val response =
                BalanceRequestClient.fetchWithdrawAccounts(WithdrawAccountsAction())
            // Loading is dismissed before the activity check, so the reference is cleared even
            // when the activity has gone. In that case no callback is invoked at all.
            dismissLoading()
            if (activity.isActivityGone()) {
                return@launch
            }
            val msg = response.msg
            // Token errors are checked before success and pass the server's code and message
            // through. Other failures report REQUEST_ERROR's code instead.
            if (response.isTokenError) {
                invokeOnOpenError(callback, response.code, if (msg.isNullOrEmpty()) "" else msg)
                return@launch
            }
            if (response.isSuccess) {
                // A null data map still reaches loadDsl, which then ends with OTHER_ERROR because
                // the DSL key is absent.
                val data = response.data ?: emptyMap<String, Any>()
                payAccounts = data[payAccountListKey] as? List<*>
                loadDsl(activity, params, data, callback)
            } else {
                invokeOnOpenError(
                    callback,
                    WAMErrorTypes.REQUEST_ERROR.code,
                    if (msg.isNullOrEmpty()) WAMErrorTypes.REQUEST_ERROR.msg else msg
                )
            }
        }
    }

    /**
     * This holds only the loader from the latest showLoading, and dismissLoading nulls it.
     */
    private var loading: PayLoading? = null

    private fun showLoading(activity: Activity) {
        loading = PayLoading(activity)
        loading?.showLoading()
    }

    private fun dismissLoading() {
        loading?.dismissLoading()
        loading = null
    }

    private fun loadDsl(
        activity: Activity,
        params: OpenWAMParams,
        map: Map<String, Any>,
        callback: WamDialogCallback
    ) {
        // This marks when the DSL load starts. onShow logs the elapsed time from here.
        val dslOpenStartTime = System.currentTimeMillis()
        // The DSL url also serves as the loader key. A missing or empty value ends the open before
        // any loader is created.
        val adId = map["wamComponentDslUrl"] as String?
        if (adId.isNullOrEmpty()) {
            invokeOnOpenError(callback, WAMErrorTypes.OTHER_ERROR.code, WAMErrorTypes.OTHER_ERROR.msg)
            return
        }
        val insert = InsertFactory.createInsert(activity,
            object : InsertListenerAdapter() {
                override fun onInsert(wkInsert: WKInsert) {
                    if (activity.isActivityGone()) {
                        return
                    }
                    wkInsert.show()
                    wkInsert.setListener(object : InsertAdListener {
                        override fun onShow() {
                            val cost = System.currentTimeMillis() - dslOpenStartTime
                            PayLogger.info("WAMComponent 打开dsl弹窗成功 time=$cost")
                            if (activity.isActivityGone()) {
                                return
                            }
                            notifyOpenSuccess(callback)
                        }

                        override fun onDismiss(isByUser: Boolean) {
                            if (activity.isActivityGone()) {
                                return
                            }
                            PayLogger.info("")
                            // The close result carries payAccounts as it stands at dismissal, so
                            // it includes any payAccountListChange updates made while the dialog
                            // was open.
                            invokeOnClose(callback, hashMapOf(payAccountListKey to payAccounts))
                        }
                    })
                }

                override fun onError(code: Int, message: String?) {
                    PayLogger.error("$code message=$message")
                    if (activity.isActivityGone()) {
                        return
                    }
                    invokeOnOpenError(callback, WAMErrorTypes.DSL_ERROR.code, WAMErrorTypes.DSL_ERROR.msg)
                }
            }
        )
        val extras = HashMap<String, Any?>()
        // The params go through a JSON round trip into a plain map before ParamConverter converts
        // them.
        val hashMap = ParamConverter.convert(JsonUtils2.fromJson(JsonUtils2.toJson(params), Map::class.java))
        // The merge order decides duplicate keys: response data overrides converted params, and
        // balanceSdkVersion overrides both. For example, if params and map both hold key x, the
        // value from map is used.
        extras += hashMap
        extras += map
        extras += "balanceSdkVersion" to PBConstants.sdkVersion

        PayLogger.info("WAMComponent 入参DSL ${JsonUtils2.toPrettyJson(extras)}")

        insert.load(
            LoaderParams.Builder().withGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
                .withKey(adId)
                .withExtras(extras as HashMap<String, Any>)
                .withNativeListener(object : NativeCallListener {
                    override fun onCallNative(params: Map<String, Any?>) {
                        if (activity.isActivityGone()) {
                            return
                        }
                        // Only two method names are handled, and any other call from the DSL is
                        // ignored.
                        val method = params["method"]
                        val paramsWeb = params["params"] as? Map<*, *>
                        val extrasWeb = ParamConverter.convert(paramsWeb)
                        if (method == "pbOpenH5Dialog") {
                            ActivityStackManager.showWebPopup(activity, extrasWeb)
                        } else if (method == "payAccountListChange") {
                            // This replaces the stored list, and a missing or non-list value sets
                            // it to null.
                            payAccounts = extrasWeb[payAccountListKey] as? List<*>
                            PayLogger.info("WAMComponent payAccountListChange ${JsonUtils2.toJson(payAccounts)}")
                        }
                    }
                }).build()
        )
    }

    private fun invokeOnClose(callback: WamDialogCallback, result: Map<String, Any?>) {
        callback.onClose(result)
    }

    private fun notifyOpenSuccess(callback: WamDialogCallback) {
        callback.onOpenSuccess()
    }

    private fun invokeOnOpenError(callback: WamDialogCallback, code: Int, msg: String) {
        callback.onOpenError(code, msg)
    }

}
