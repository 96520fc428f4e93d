/*
 * Confirms a Zhima pay-after-use order through Alipay. startSign parses the order bean, opens the
 * Alipay deep link or the https fallback, and registers a cancel receiver. Each onResume shows a
 * loading message and starts a ZhiMaOrderPoller over orderBean. Both poller outcomes dismiss the
 * loading message before they forward the result to callback. A cancel broadcast acts only when
 * channelCode equals SIGN_ZHI_MA_PAY_AFTER_USE. It then reports USER_CANCEL and records a cancel
 * tracking event, provided orderBean is set.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.hello.rover.R
import com.cytavel.allpay.sign.helper.ZhiMaOrderPoller
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.ZMPayAfterUseError
import com.cytavel.allpay.sign.model.entity.CreateOrderOfZhiMaPayAfterUseBean
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.allpay.utils.AlipayUtils2
import com.cytavel.publicbundle.util.JsonUtils2

import java.lang.ref.WeakReference

class ZhimaPayAfterUse(
    activity: Activity
) : BaseSignModule(activity) {

    /**
     * Set by startSign. It is read both by the poller and by cancel tracking.
     */
    private var orderBean: CreateOrderOfZhiMaPayAfterUseBean? = null

    override fun startSign(originRequest: String) {
        orderBean = JsonUtils2.fromJson(
            originRequest,
            CreateOrderOfZhiMaPayAfterUseBean::class.java
        )

        val hasInstallAlipay = AlipayUtils2.isAlipayInstalled(activity)
        // Nested URL encoding: signChannel is encoded inside the page URL, and that URL is encoded
        // as the url parameter.
        val appUrl = "alipays://platformapi/startapp?appId=${20000067}&url=${Uri.encode(
            "${"https://render.alipay.com/p/yuyan/180020010000706007/index.html"}?signStr=${
                Uri.encode(
                    signChannel
                )
            }"
        )}"
        val httpsUrl = "https://render.alipay.com/p/s/i/?scheme=${Uri.encode(appUrl)}"

        val finalUrl = if (hasInstallAlipay) {
            appUrl
        } else {
            httpsUrl
        }

        // A failed launch reports UNKNOWN_ERROR but does not return, so execution continues and
        // the cancel receiver is still registered.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))
            activity.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onFail(
                ZMPayAfterUseError.UNKNOWN_ERROR.errorCode,
                ZMPayAfterUseError.UNKNOWN_ERROR.errorMsg
            )
        }

        registerCancelReceiver()
    }

    override fun onResume() {
        super.onResume()
        // A new poll starts on every resume, with its own loading message.
        queryOrder()
    }

    private fun queryOrder() {
        val toast = activity.getString(R.string.sign_zhima_pay_after_use_order_querying)
        showLoading(toast)
        // Retries up to 5 times after the first query.
        val retryCount = 5
        // Gets the activity through a WeakReference, so the poller does not keep the activity from
        // being garbage collected.
        ZhiMaOrderPoller(
            WeakReference(activity),
            firstQueryDelayMillisecond = 0,
            intervalMillisecond = 1500,
            retryCount = retryCount,
            signType = channelCode
        ).startPolling(orderBean,
            onSuccess = {
                dismissLoading()
                callback?.onSuccess()
            },
            onFailed = { code, msg ->
                dismissLoading()
                callback?.onFail(code, msg)
            })
    }

    private fun registerCancelReceiver() {
        try {
            val intentFilter = IntentFilter().apply {
                addAction("com.cytavel.pay.zhima.apso.cancel")
            }
            // Uses the current value of the public cancelReceiver. unregisterCancelReceiver reads
            // the same property, so replacing it between the two calls leaves the earlier receiver
            // registered.
            LocalBroadcastManager.getInstance(activity).registerReceiver(cancelReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterCancelReceiver() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(cancelReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Unregisters on every pause. Failures are caught and printed.
     */
    override fun onPause() {
        unregisterCancelReceiver()
    }

    var cancelReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Broadcasts are ignored unless this module's channelCode is the pay-after-use type.
            if (channelCode != HBSignType.SIGN_ZHI_MA_PAY_AFTER_USE.type) {
                return
            }
            when (intent?.action) {
                "com.cytavel.pay.zhima.apso.cancel" -> {
                    callback?.onFail(
                        ZMPayAfterUseError.USER_CANCEL.errorCode,
                        ZMPayAfterUseError.USER_CANCEL.errorMsg
                    )
                    // Tracking happens after the failure has been reported to callback.
                    trackCancelResult()
                }
            }
        }
    }

    private fun trackCancelResult() {
        // Skips tracking when startSign has not run or parsing gave null.
        val orderBean1 = orderBean ?: return
        val trackDetailBean = HBSignTrack.SignResultTrackBean()
        // CANCEL is 3, so payAfterUseResult sends isSignSuccess 3 and openStatus 0.
        trackDetailBean.resultCode = HBSignTrack.SignResultTrackBean.ResultCode.CANCEL
        trackDetailBean.failMsg = ZMPayAfterUseError.USER_CANCEL.errorMsg

        HBSignTrack.payAfterUseResult(orderBean1, trackDetailBean)
    }
}
