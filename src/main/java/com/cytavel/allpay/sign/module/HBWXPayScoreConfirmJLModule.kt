/*
 * Signs a WeChat Pay Score agreement by opening a WeChat mini program and collecting the outcome.
 * startSign parses the request into model, sends the launch request and registers
 * PayFinishReceiver for a local result broadcast. onPause removes that receiver, and onResume,
 * while callback is still set, polls the order voucher with OrderVoucherResultPoller. Both paths
 * end in finishWithSuccess or finishWithFail, which unregister the receiver, notify callback and
 * clear it. isQuerying makes the receiver ignore broadcasts while a query runs. This module uses
 * its own flag and poller rather than the base polling().
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.sign.helper.OrderVoucherResultPoller
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.WxPayScoreConfirmJLResultMessage
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.model.entity.WxPayScoreConfirmJLModel
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.ChannelConfigLookup
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.allpay.utils.PayLogger
import com.cytavel.allpay.utils.WxMiniProgramUtils
import com.hello.rover.R
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.ref.WeakReference

/**
 *   微信支付分签约逻辑实现类：拉起小程序签约并查询签约结果
 */
class HBWXPayScoreConfirmJLModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Values of the "code" extra in the result broadcast. Any other value, including a missing
     * extra read as RESULT_NONE, is treated as failure.
     */
    companion object {
        const val RESULT_OK = 0
        const val RESULT_NONE = -1
        const val RESULT_CANCEL = -2
    }

    /**
     * Used to check that WeChat is installed and to send the mini-program launch. payTag is passed
     * as the app id argument.
     */
    private var wxApi = WXAPIFactory.createWXAPI(
        activity,
        PayComponentsHolder.components?.payTag
    )

    /**
     * Replaced by the parsed request in startSign, then read for the query config, the voucher
     * number and tracking.
     */
    private var model = WxPayScoreConfirmJLModel()

    private var payFinishReceiver: PayFinishReceiver? = null

    /**
     * Set by startQuery and cleared in both poller outcomes. It is a plain flag, not atomic like
     * the base class's querying.
     */
    private var isQuerying = false

    override fun startSign(originRequest: String) {
        model = JsonUtils2.fromJson(originRequest, WxPayScoreConfirmJLModel::class.java)

        // Any exception from building, sending or registering is reported as SIGN_FAIL with
        // tracking.
        try {
            WXLaunchMiniProgram.Req().apply {
                userName = model.userName
                path = model.path
                miniprogramType = WxMiniProgramUtils.getWxMiniProgramRequestType(activity)
            }.run {
                wxApi.sendReq(this)
            }
            payFinishReceiver = PayFinishReceiver()
            // Registered only after sendReq, under the action that onReceive checks again.
            LocalBroadcastManager.getInstance(activity).registerReceiver(
                payFinishReceiver!!, IntentFilter(
                    "com.cytavel.pay.wechat.payscoreconfirmjl"
                )
            )
        } catch (ex: Exception) {
            finishWithFail(
                SignCommonError.OTHER_ERROR.code,
                WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message, true
            )
        }
    }

    override fun onResume() {
        super.onResume()
        //尚未拿到结果时回到页面主动查询
        if (callback == null) {
            return
        }
        startQuery()
    }

    override fun checkAvailable(): Boolean {
        // When WeChat is missing, this reports UNSUPPORTED_ERROR with tracking and returns false,
        // so start() never calls startSign.
        if (wxApi.isWXAppInstalled.not()) {
            finishWithFail(
                SignCommonError.UNSUPPORTED_ERROR.code,
                WxPayScoreConfirmJLResultMessage.UNINSTALL_ERROR.message,
                true
            )
            return false
        }
        return super.checkAvailable()
    }

    override fun onPause() {
        super.onPause()
        // While paused, broadcasts are no longer received. A pending result is then fetched by
        // startQuery on resume.
        unregisterReceiver()
    }

    /**
     * withTrack is true for receiver and start failures. Query paths pass false because
     * onResultCallback already tracks the poller's result bean.
     */
    private fun finishWithSuccess(withTrack: Boolean) {
        unregisterReceiver()
        callback?.onSuccess()
        callback = null
        if (withTrack) {
            trackResult(null, null, true)
        }
    }

    private fun finishWithFail(code: Int, msg: String, withTrack: Boolean) {
        unregisterReceiver()
        callback?.onFail(code, msg)
        callback = null
        if (withTrack) {
            trackResult(code, msg, false)
        }
    }

    private fun trackResult(code: Int?, msg: String?, success: Boolean) {
        val resultCommonBean = SignResultCommonBean().apply {
            isSuccess = success
            errorCode = code
            errorMsg = msg
        }
        HBSignTrack.wxPayScoreConfirmJLResult(model, resultCommonBean)
    }

    /**
     * The null check and reset make repeated calls a no-op, so every finish path can call it
     * freely.
     */
    private fun unregisterReceiver() {
        payFinishReceiver?.run {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(this)
            payFinishReceiver = null
        }
    }

    /**
     * 接收微信回调的签约结果
     */
    inner class PayFinishReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.cytavel.pay.wechat.payscoreconfirmjl") {
                // While a query runs, its outcome decides the result and the broadcast is dropped.
                if (isQuerying) {
                    PayLogger.debug("HBWXPayScoreConfirmJLModule receive result but isQuerying ignore")
                    return
                }
                // A missing extra defaults to RESULT_NONE (-1), which falls to the failure branch.
                val result = intent.getIntExtra("code", RESULT_NONE)
                when (result) {
                    RESULT_OK -> {
                        finishWithSuccess(true)
                    }
                    RESULT_CANCEL -> {
                        finishWithFail(
                            SignCommonError.USER_CANCEL.code,
                            WxPayScoreConfirmJLResultMessage.USER_CANCEL.message,
                            true
                        )
                    }
                    else -> {//失败和未知都走失败
                        finishWithFail(
                            SignCommonError.OTHER_ERROR.code,
                            WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message,
                            true
                        )
                    }
                }
                unregisterReceiver()
            }
        }

    }

    private fun startQuery() {
        // Set before the poll starts so broadcasts arriving during the query are ignored.
        isQuerying = true

        val config = ChannelConfigLookup.getChannelQueryConfig(model.channelCode)?.wxPayScoreConfirmJL
        // Defaults without wxPayScoreConfirmJL config are 3 retries, the first query after 2000
        // ms, then one every 1000 ms.
        val retryCount = config?.retryCount ?: 3
        val firstDelayMillisecond = config?.firstQueryDelayMillisecond ?: 2000L
        val intervalMillisecond = config?.intervalMillisecond ?: 1000L

        var loading = activity.getString(R.string.sign_wx_pay_score_confirm_jl_query)
        val configLoading = config?.loadingText
        if (configLoading.isNullOrEmpty().not()) {
            loading = configLoading!!
        }
        showLoading(loading)
        OrderVoucherResultPoller(
            WeakReference(activity),
            firstDelayMillisecond,
            intervalMillisecond,
            retryCount
        ).queryOrder(model.orderVoucherNo,
            onSuccess = {
                isQuerying = false

                dismissLoading()
                finishWithSuccess(false)
            },
            onFailed = { code, _ ->
                isQuerying = false

                dismissLoading()
                val failMessage = getFailMessage(code)
                finishWithFail(code, failMessage, false)
            },
            onResultCallback = {
                if (it.isSuccess.not()) {
                    //轮询返回的错误码取出文案替换
                    it.errorMsg = getFailMessage(it.errorCode)
                }
                HBSignTrack.wxPayScoreConfirmJLResult(model, it)
            })
    }

    /**
     * Maps the poller's error codes to display texts. A null or unlisted code, for example
     * OTHER_ERROR, yields SIGN_FAIL.
     */
    private fun getFailMessage(code: Int?): String {
        return when (code) {
            SignCommonError.NOT_LOGIN.code -> WxPayScoreConfirmJLResultMessage.NOT_LOGIN.message
            SignCommonError.TIMEOUT_ERROR.code -> WxPayScoreConfirmJLResultMessage.TIMEOUT_ERROR.message
            SignCommonError.USER_CANCEL.code -> WxPayScoreConfirmJLResultMessage.USER_CANCEL.message
            else -> WxPayScoreConfirmJLResultMessage.SIGN_FAIL.message
        }
    }
}
