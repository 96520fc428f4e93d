/*
 * Asks the server for the payment result of a list of business trade numbers and reports it
 * through two callbacks. queryPayResult shows a PayLoading dialog, sends one request on an IO
 * thread and handles the reply on the main thread. Each reply path dismisses the dialog and calls
 * onSuccess or onFailed, but only while the activity is neither finishing nor destroyed.
 */
package com.cytavel.allpay.paycomponent.payresult

import android.app.Activity
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.network.ApiServiceCreator
import com.cytavel.allpay.network.PaymentApi
import com.cytavel.allpay.paycomponent.model.api.GetPayResultSwitchRequest
import com.cytavel.allpay.paycomponent.model.entity.PayResultData
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * @description 负责检查支付结果
 */
class PayResultChecker(context: Activity) {
    private var activity: Activity
    private var loadingDialog: PayLoading? = null

    init {
        activity = context
    }

    fun queryPayResult(
            businessTradeNos: ArrayList<String>,
            onSuccess: (payResultData: PayResultData) -> Unit,
            onFailed: (errCode: Int, errMessage: String?) -> Unit
    ) {
        val orderIds = try {
            businessTradeNos.toTypedArray()
        } catch (e: Exception) {
            null
        }
        // A null or empty list fails at once with code -9999 and an empty message, before any
        // dialog is shown or request is made.
        if (orderIds.isNullOrEmpty()) {
            onFailed.invoke(-9999, "")
            return
        }
        // The dialog is kept in a field so the observer callbacks below can dismiss it.
        this.loadingDialog = PayLoading(activity).apply { showLoading() }
        val paymentApi = ApiServiceCreator.createService(PaymentApi::class.java)
        val request = GetPayResultSwitchRequest().apply {
            this.businessTradeNos = orderIds
        }
        paymentApi.queryPayResultSwitch(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<PayResultData>() {
            override fun onApiSuccess(data: PayResultData) {
                super.onApiSuccess(data)
                // If the activity is finishing or destroyed, the result is dropped: no callback
                // runs and the dialog is not dismissed.
                if (isActivityGone(activity)) return
                loadingDialog?.dismissLoading()
                onSuccess.invoke(data)
            }

            override fun onApiFailed(code: Int, msg: String?) {
                super.onApiFailed(code, msg)
                if (isActivityGone(activity)) return
                loadingDialog?.dismissLoading()
                onFailed.invoke(code, msg)
            }

            override fun notLoginOrTokenInvalid() {
                super.notLoginOrTokenInvalid()
                if (isActivityGone(activity)) return
                loadingDialog?.dismissLoading()
                // A login or token problem reaches the caller through onFailed with the NOT_LOGIN
                // code and message.
                onFailed.invoke(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
            }
        })
    }

    private fun isActivityGone(activity: Activity): Boolean {
        return activity.isDestroyed || activity.isFinishing
    }
}
