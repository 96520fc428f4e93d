/*
 * Starts a payment for the configured aggregate data and pay type, once an install check passes.
 * pay() takes one of two paths. In the first, it serializes the request into a bundle and sends it
 * straight to a mini program channel. In the second, it shows a loading dialog, fetches a pay
 * config on the IO scheduler and, back on the main thread, dispatches to the channel named in the
 * response. Both paths end in dispatchToChannel, which sets up a handler from PayHandlerFactory
 * and routes its results to the shared PayCallback. Callers must set aggregateData before pay().
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import android.os.Bundle
import com.cytavel.allpay.agentpay.api.CcbPayApi
import com.cytavel.allpay.agentpay.channel2.ErrorResultMapper
import com.cytavel.allpay.agentpay.callback.ChannelResultCallback
import com.cytavel.allpay.agentpay.channel.ChannelResultListener
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.install.InstallCheckFacade
import com.cytavel.allpay.agentpay.request.PayConfigRequestFactory
import com.cytavel.allpay.agentpay.ubt.HBAllPayManagerTrack
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayLoadListener
import com.cytavel.allpay.paycomponent.model.api.CCbPayConfigRequest
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.networking.http.core.callback.ApiObserver
import java.util.HashMap

/**
 * The public fields are read when they are used, not copied. So the listener that receives a
 * fetched config's result is whatever is set at the moment the response arrives.
 */
class PayLauncher(var activity: Activity) {

    var listener: PayCallback? = null
    var aggregateData: AggregateData? = null
    var payType: PayTypeBean? = null
    var loadListener: PayLoadListener? = null

    fun pay() {
        // didInstalled is compared with != true, so a null value counts as not installed and ends
        // the flow here.
        val (didInstalled, resultCode, resultMessage) =
            InstallCheckFacade.checkInstall(activity, aggregateData?.channel, payType?.installExtendInfo)
        if (didInstalled != true) {
            // A null result code is mapped as -1. The returned pair supplies the code (first) and
            // the message (second) for onFail.
            val error = ErrorResultMapper.resolvePrePayError(resultCode ?: -1, resultMessage)
            listener?.onFail(error.first, error.second)
            HBAllPayManagerTrack.preCheckError(aggregateData, resultCode, resultMessage)
            return
        }

        // The install check tolerates a null aggregateData, but this !! throws
        // NullPointerException if it was never set.
        val request = PayConfigRequestFactory.create(activity, aggregateData!!)

        if (requiresMiniProgramFlow()) {
            sendPayRequest(request)
            return
        }

        val loading = PayLoading(activity).apply { showLoading(false) }

        ServiceFactory2
            .createService(CcbPayApi::class.java)
            .fetchPayConfig(request)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(PayConfigCallback(loading, this, request))
    }

    // When true, the mini program is launched directly without fetching the pay config
    private fun requiresMiniProgramFlow(): Boolean {
        // Example: a non-empty userName with any channel code other than WX_MINI_PROGRAM_LKL or
        // WX_PAY_AND_SIGN returns true. With either of those two codes, the decision falls through
        // to the indirectAppId check.
        if (!payType?.userName.isNullOrEmpty() &&
            payType?.channelCode != PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode &&
            payType?.channelCode != PayTypeEnum.WX_PAY_AND_SIGN.channelCode
        ) {
            return true
        }
        // Otherwise the result is true only when indirectAppId is non-empty and the aggregate
        // channel is not ALI_NO_PWD_PAY. A null payType gives false.
        return !payType?.indirectAppId.isNullOrEmpty() && !isAliNoPwdChannel()
    }

    private fun isAliNoPwdChannel(): Boolean =
        aggregateData?.channel == PayTypeEnum.ALI_NO_PWD_PAY.channelCode

    private fun sendPayRequest(request: CCbPayConfigRequest) {
        // The original extension is kept separately because the WeChat branch below passes it, not
        // the merged map, to the handler.
        val extensionFromRequest = request.extension
        val mergedExt = linkedMapOf<String, Any?>()
        if (!extensionFromRequest.isNullOrEmpty()) {
            mergedExt.putAll(extensionFromRequest)
        }
        // payType's extension is merged last, so on duplicate keys its values override the
        // request's.
        if (!payType?.extension.isNullOrEmpty()) {
            mergedExt.putAll(payType!!.extension!!)
        }
        request.extension = HashMap(mergedExt)

        // These fields are blanked before serialization, so the JSON given to the channel carries
        // empty strings for them. systemCode is copied into originalSystemCode.
        request.actionOrigin = ""
        request.currentSdkOS = ""
        request.action = ""
        request.token = ""
        request.ticket = ""
        request.version = ""
        request.originalSystemCode = request.systemCode

        val preOrderJson = JsonUtils2.toJson(request)

        val bundle = android.os.Bundle()
        bundle.putString("preOrderInfo", preOrderJson)

        // A non-empty userName selects WX_MINI_PROGRAM with the request's original extension.
        // Otherwise ALI_MINI_PROGRAM is used with no extension.
        if (!payType?.userName.isNullOrEmpty()) {
            dispatchToChannel(
                activity,
                PayTypeEnum.WX_MINI_PROGRAM.channelCode,
                bundle,
                extensionFromRequest,
                listener,
            )
        } else {
            dispatchToChannel(
                activity,
                PayTypeEnum.ALI_MINI_PROGRAM.channelCode,
                bundle,
                null,
                listener,
            )
        }
    }

    private fun dispatchToChannel(
        activity: Activity,
        channelCode: String?,
        bundle: Bundle,
        extension: Map<String, Any?>?,
        callback: PayCallback?,
    ) {
        // If the factory yields no handler for channelCode, the callback gets UNKNOWN_ERROR and
        // nothing is started.
        val paymentHandler = PayHandlerFactory.createPayHandler(activity, channelCode) ?: run {
            callback?.onFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
            return
        }
        paymentHandler.savedBundle = bundle
        paymentHandler.payType = payType
        // composePay is true whenever composeInfo exists. tradeId is then composeInfo's
        // channelCode, and null otherwise.
        paymentHandler.composePay = (aggregateData?.composeInfo != null)
        paymentHandler.tradeId = aggregateData?.composeInfo?.channelCode
        paymentHandler.extension = extension
        paymentHandler.listener = ChannelCallbackAdapter(callback)
        // Channel results are only traced together with this launcher's aggregateData; they are
        // not forwarded to the callback.
        paymentHandler.resultCallback = object : ChannelResultListener {
            override fun onChannelResult(channelCode: String?) {
                HBAllPayManagerTrack.traceChannelResult(channelCode, aggregateData)
            }
        }
        paymentHandler.start2()
    }

    /**
     * Bridges channel results to PayCallback. onSuccess drops the channel code, and a null
     * callback turns both calls into no-ops.
     */
    private class ChannelCallbackAdapter(
        private val callback: PayCallback?,
    ) : ChannelResultCallback {

        override fun onSuccess(channelCode: String) {
            callback?.onSuccess()
        }

        override fun onFail(code: Int, msg: String) {
            callback?.onFail(code, msg)
        }
    }

    /**
     * Receives the pay config response on the main thread. Each of the three branches dismisses
     * the loading dialog before reporting anything.
     */
    private inner class PayConfigCallback(
        private val loading: PayLoading,
        private val launcher: PayLauncher,
        private val request: CCbPayConfigRequest,
    ) : ApiObserver<ComponentData>() {

        override fun onApiSuccess(data: ComponentData?) {
            super.onApiSuccess(data)
            loading.dismissLoading()

            // A null body dismisses the loading dialog and reports an unknown error to the
            // listener.
            if (data == null) {
                launcher.listener?.onFail(PayErrorTypes.UNKNOWN_ERROR.errorCode, PayErrorTypes.UNKNOWN_ERROR.errorMsg)
                return
            }

            // loadListener receives the config before the channel is dispatched.
            launcher.loadListener?.onLoadArear(data)

            val bundle = android.os.Bundle()
            // Unlike the mini program path, this bundle holds the response object itself via
            // putSerializable, under the same key, rather than a JSON string.
            bundle.putSerializable("preOrderInfo", data)
            // The channel comes from the response, not from aggregateData. The extension is the
            // request's as built by the factory, since sendPayRequest never ran on this path.
            startPay(launcher, launcher.activity, data.channel, bundle, request.extension, launcher.listener)
        }

        override fun onApiFailed(code: Int, msg: String?) {
            super.onApiFailed(code, msg)
            loading.dismissLoading()
            HBAllPayManagerTrack.traceConfirmPayFail(code.toString(), msg, launcher.aggregateData)
            // Tracking records the raw server code and message, while the listener gets the pair
            // mapped by ErrorResultMapper.
            val err = ErrorResultMapper.resolveConfirmError(code, msg)
            launcher.listener?.onFail(err.first, err.second)
        }

        override fun notLoginOrTokenInvalid() {
            super.notLoginOrTokenInvalid()
            loading.dismissLoading()

            launcher.listener?.onFail(PayErrorTypes.NOT_LOGIN.errorCode, PayErrorTypes.NOT_LOGIN.errorMsg)
            HBAllPayManagerTrack.traceConfirmPayFail(
                PayErrorTypes.NOT_LOGIN.errorCode.toString(),
                PayErrorTypes.NOT_LOGIN.errorMsg,
                launcher.aggregateData,
            )
        }
    }

    companion object {
        /**
         * Routes through the given launcher, so that launcher's payType and aggregateData are
         * applied to the handler.
         */
        fun startPay(
            launcher: PayLauncher,
            activity: Activity,
            channelCode: String?,
            bundle: Bundle,
            extension: Map<String, Any?>?,
            callback: PayCallback?,
        ) {
            launcher.dispatchToChannel(activity, channelCode, bundle, extension, callback)
        }
    }
}
