/*
 * Builds an AggregateData payment request from the caller's arguments, hands it to a new
 * PayLauncher and passes the launcher's results back through the caller's PayCallback. Each entry
 * point fills AggregateData with business type, credit model, amount, channel, orders, and
 * location read from PayComponentsHolder's locationProvider. It then creates a PayLauncher for the
 * activity, sets aggregateData and listener (and payType in the no-UI case), and calls pay() only
 * after those fields are set. The sign-and-pay entries check the channel first and report onFail
 * without launching when it is unsupported. The V2 variant also records the call and its result
 * through HBPayTrack.
 */
package com.cytavel.allpay.agentpay

import android.app.Activity
import com.cytavel.allpay.agentpay.channel2.ChannelCodeMapper
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.ubt.HBPayTrack
import com.cytavel.allpay.base.ext.showToast
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.model.entity.AggregateData
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModel
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel

/**
 * AgentPay流程，已经转化为PayLauncher桥接调用
 */
object AgentPayLauncher {

    /**
     *  @params signChannel 签约渠道
     *  @params creditModel  信用类型
     *  @params payList 订单
     */
    @JvmStatic
    @Deprecated("过时", replaceWith = ReplaceWith(""))
    fun payWithSignByAlipayLegacy(
        context: Activity,
        businessType: String,
        signChannel: String,
        creditModel: String,
        payMoney: String,
        payList: MutableList<OrderInfoBean>,
        listener: PayCallback
    ) {
        // Only the exact string "alipay" passes, so case matters; anything else reports code 5000
        // and returns before any AggregateData or PayLauncher is built.
        if (signChannel != "alipay") {
            listener.onFail(5000, "暂不支持该签约渠道")
            return
        }
        val aggregateData = AggregateData().also {
            it.businessType = businessType
            it.creditModel = creditModel
            it.actionOrigin = "StandardCashier"
            it.amount = payMoney.toDouble()
            // The channel is the fixed code "102", whatever signChannel held beyond passing the
            // check above.
            it.channel = "102"
            it.ordersData = payList
            it.isPayAndGranted = true
            // Safe calls leave adCode and cityCode null when components or locationProvider is
            // null.
            it.adCode = PayComponentsHolder.components?.locationProvider?.getAddress()
            it.cityCode = PayComponentsHolder.components?.locationProvider?.getCityName()
        }
        PayLauncher(context)
            .apply {
                this.aggregateData = aggregateData
                this.listener = object : PayCallback {
                    override fun onSuccess() {
                        listener.onSuccess()
                    }

                    override fun onFail(code: Int, reason: String?) {
                        // Code -1999 is not passed to the caller. A non-blank reason is shown as a
                        // toast instead, so for that code the caller gets neither onSuccess nor
                        // onFail.
                        if (code != -1999) {
                            listener.onFail(code, reason)
                        } else {
                            if (!reason.isNullOrBlank())
                                showToast(context, reason)
                        }
                    }
                }
            }
            .pay()
    }

    /**
     * 签约并支付 支付宝模式
     */
    @JvmStatic
    @Deprecated("使用 payWithSign 传入PayWithSignModelV2")
    fun payWithSign(
        context: Activity,
        payWithSignModel: PayWithSignModel,
        listener: PayCallback
    ) {
        // Same "alipay"-only check and 5000 failure as the legacy entry.
        if (payWithSignModel.signChannel != "alipay") {
            listener.onFail(5000, "暂不支持该签约渠道")
            return
        }

        val aggregateData = AggregateData().also {
            it.businessType = payWithSignModel.businessType
            it.creditModel = payWithSignModel.creditModel
            it.amount = payWithSignModel.payMoney.toDouble()
            it.channel = "102"
            it.ordersData = payWithSignModel.payList
            it.isPayAndGranted = true
            // actionOrigin comes from the model here, while the legacy entry sets the fixed
            // "StandardCashier".
            it.actionOrigin = payWithSignModel.actionOrigin
            it.adCode = PayComponentsHolder.components?.locationProvider?.getAddress()
            it.cityCode = PayComponentsHolder.components?.locationProvider?.getCityName()
        }
        PayLauncher(context)
            .apply {
                this.aggregateData = aggregateData
                this.listener = object : PayCallback {
                    override fun onSuccess() {
                        listener.onSuccess()
                    }

                    override fun onFail(code: Int, reason: String?) {
                        // Every failure code is forwarded, including -1999, which the legacy entry
                        // turns into a toast.
                        listener.onFail(code, reason)
                    }
                }
            }
            .pay()
    }

    /**
     * PayWithSignModel 上升为 PayWithSignModelV2
     */
    @JvmStatic
    fun payWithSign(
        context: Activity,
        payWithSignModel: PayWithSignModelV2,
        listener: PayCallback
    ) {
        // signChannel wins over channel. When signChannel is non-empty it is mapped through
        // ChannelCodeMapper and replaces channel; channel is used as given only when signChannel
        // is null or empty.
        val signChannel = payWithSignModel.signChannel
        var channel = payWithSignModel.channel
        // Both values missing gives a PARAMS_ERROR failure and no launch.
        if (signChannel.isNullOrEmpty() && channel.isNullOrEmpty()) {
            listener.onFail(PayErrorTypes.PARAMS_ERROR.errorCode, "暂不支持该签约渠道")
            return
        }
        if (!signChannel.isNullOrEmpty()) {
            channel = ChannelCodeMapper.toChannelCode(signChannel)
        }
        // Catches a signChannel that ChannelCodeMapper maps to null or empty, for example an
        // unknown signing channel, with the same PARAMS_ERROR failure.
        if (channel.isNullOrEmpty()) {
            listener.onFail(PayErrorTypes.PARAMS_ERROR.errorCode, "暂不支持该签约渠道")
            return
        }
        val aggregateData = AggregateData().also {
            it.businessType = payWithSignModel.businessType
            it.creditModel = payWithSignModel.creditModel
            // A null amount becomes 0.0 rather than aborting the payment.
            it.amount = payWithSignModel.amount?.toDouble() ?: 0.0
            it.channel = channel
            it.ordersData = payWithSignModel.orders
            it.isPayAndGranted = true
            it.actionOrigin = payWithSignModel.actionOrigin
            it.adCode = PayComponentsHolder.components?.locationProvider?.getAddress()
            it.cityCode = PayComponentsHolder.components?.locationProvider?.getCityName()
            it.periodRuleParams = payWithSignModel.periodRuleParams
            it.channelOperationInfoExt = payWithSignModel.channelOperationInfoExt
            // HashMap(sm) copies the entries, so later changes to the model's map do not reach
            // aggregateData.
            it.extension = payWithSignModel.extension?.let { sm -> HashMap(sm) }
        }
        // The call is tracked before pay(). Result tracking happens in the callbacks after the
        // caller's listener runs, so an exception thrown by that listener skips it.
        HBPayTrack.payAndSignCall(aggregateData)
        PayLauncher(context)
            .apply {
                this.aggregateData = aggregateData
                this.listener = object : PayCallback {
                    override fun onSuccess() {
                        listener.onSuccess()
                        // Success is tracked with an empty ResultTrackBean; failures carry the
                        // code and reason.
                        HBPayTrack.payAndSignResult(aggregateData, HBPayTrack.ResultTrackBean())
                    }

                    override fun onFail(code: Int, reason: String?) {
                        listener.onFail(code, reason)
                        HBPayTrack.payAndSignResult(
                            aggregateData,
                            HBPayTrack.ResultTrackBean().apply {
                                errorCode = code
                                errorMsg = reason
                            }
                        )
                    }
                }
            }
            .pay()
    }

    //无ui支付
    @JvmStatic
    fun payWithoutUi(
        context: Activity,
        payWithoutUIModel: PayWithoutUIModel,
        listener: PayCallback
    ) {
        // The channel is taken as given, with no signChannel mapping or empty check, and a
        // PayTypeBean is sent along with the aggregate data.
        val aggregateData = AggregateData().also { ag ->
            ag.businessType = payWithoutUIModel.businessType
            ag.businessLineCode = payWithoutUIModel.businessLineCode
            // Unlike the sign-and-pay entries, an amount that cannot be parsed does not stop the
            // payment; the launch still proceeds.
            try {
                ag.amount = payWithoutUIModel.amount.toDouble()
            } catch (e: Exception) {
                // an unparseable amount leaves the default
            }
            ag.ordersData = payWithoutUIModel.orders
            ag.channel = payWithoutUIModel.channel
            ag.actionOrigin = "WithoutUICashier"
            ag.isPayAndGranted = payWithoutUIModel.payAndGranted
            ag.fqNum = payWithoutUIModel.fqNum
            ag.fqSellerPercent = payWithoutUIModel.fqSellerPercent
            ag.payProjectGuid = payWithoutUIModel.payProjectGuid
            ag.frontPageId = payWithoutUIModel.frontPageId
            // A null creditModel defaults to "normal".
            ag.creditModel = payWithoutUIModel.creditModel ?: "normal"
            ag.marketId = payWithoutUIModel.marketingActivityId
            ag.hasBundleSaleInfo = "N"
            ag.extension = payWithoutUIModel.extension
            ag.channelOperationInfoExt = payWithoutUIModel.channelOperationInfoExt
        }
        // The PayTypeBean gives the launcher the path, userName and indirectAppId, and its
        // channelCode repeats the aggregate channel.
        val payType = PayTypeBean().also {
            it.path = payWithoutUIModel.path
            it.userName = payWithoutUIModel.userName
            it.channelCode = payWithoutUIModel.channel
            it.indirectAppId = payWithoutUIModel.indirectAppId
        }
        // Location is set after the also block and falls back to "" when unavailable, while the
        // other entries leave null.
        aggregateData.adCode = PayComponentsHolder.components?.locationProvider?.getAddress() ?: ""
        aggregateData.cityCode = PayComponentsHolder.components?.locationProvider?.getCityName() ?: ""
        PayLauncher(context)
            .apply {
                // Only this entry sets payType; the other entries leave the PayLauncher's own
                // value.
                this.payType = payType
                this.aggregateData = aggregateData
                this.listener = object : PayCallback {
                    override fun onSuccess() {
                        listener.onSuccess()
                    }

                    override fun onFail(code: Int, reason: String?) {
                        listener.onFail(code, reason)
                    }
                }
            }
            .pay()
    }
}
