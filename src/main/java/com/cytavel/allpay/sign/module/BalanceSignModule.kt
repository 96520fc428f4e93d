/*
 * Runs a balance signing flow in which startSign opens a web page through PaySchemeWebActivity and
 * registers a local broadcast receiver at the same time. A success broadcast reports success
 * directly. If the page reports an error, a BalanceSignPoller is started instead, and its success
 * or failure is reported. Both report methods clear callback after the first call, so only the
 * first outcome that reaches them is delivered. The receiver is removed in onPause, and every
 * asynchronous path checks isActivityGone before it touches the UI or the callback.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.hello.rover.R
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.helper.BalanceSignPoller
import java.lang.ref.WeakReference

/**
 * 余额签约
 *
 * 内嵌 H5 签约页 → LocalBroadcast 通知签约成功，或页面回调后轮询签约结果 → 回调业务方
 */
internal class BalanceSignModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * Only the success action is handled, and any other action is ignored. Events that arrive
     * after the activity is gone are dropped before they reach reportSuccess.
     */
    private val balanceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isActivityGone()) return
            when (intent?.action) {
                "com.cytavel.pay.balance.sign.success" -> reportSuccess()
            }
        }
    }

    override fun startSign(originRequest: String) {
        // The page listener only overrides onError, so polling is the fallback when the page
        // fails. A successful page outcome is expected to arrive through the broadcast.
        PaySchemeWebActivity.start(activity, signChannel, callback = object : PaySchemeWebActivity.PageListener {
            override fun onError() {
                if (!isActivityGone()) {
                    startPolling()
                }
            }
        })
        // Registration happens on each startSign call, and the receiver stays registered until
        // onPause.
        registerReceiver2()
    }

    private fun startPolling() {
        // The poller gets one less than the provider's minimum version. With no provider
        // configured, the fallback of 5 gives 4; a provider returning 8 gives 7.
        val minSdkVersion = PayComponentsHolder.components?.payProviderHolder?.payProvider?.getMinSdkVersion() ?: 5
        val poller = BalanceSignPoller(WeakReference(activity), minSdkVersion - 1)
        val loadingText = activity.getString(R.string.all_pay_get_balance_sign_result_loading)
        showLoading(loadingText)
        poller.startPolling(onSuccess = {
            if (!isActivityGone()){
                dismissLoading()
                reportSuccess()
            }
           }, onFailed = { code, errorMsg ->
            if (!isActivityGone()) {
                dismissLoading()
                reportFailure(code, errorMsg)
            }
        })
    }

    /**
     * A registration exception is printed and swallowed, which leaves the page's error path and
     * the poller as the only outcome sources.
     */
    private fun registerReceiver2() {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.cytavel.pay.balance.sign.success")
            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(balanceReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterReceiver2() {
        try {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(balanceReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Clearing callback makes a second success, for example a broadcast after a finished poll, a
     * no-op.
     */
    private fun reportSuccess() {
        callback?.onSuccess()
        callback = null
    }

    /**
     * A null message is passed on as an empty string.
     */
    private fun reportFailure(code: Int, msg: String?) {
        callback?.onFail(code, msg.orEmpty())
        callback = null
    }

    /**
     * Unregistering here means a broadcast sent while paused is missed, and nothing in this class
     * registers again on resume.
     */
    override fun onPause() {
        unregisterReceiver2()
    }

}
