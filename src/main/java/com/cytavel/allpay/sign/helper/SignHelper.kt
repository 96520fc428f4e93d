/*
 * Starts a contract sign flow from a SignAndWithholdBean and, on success, polls the order status
 * through OrderQueryPoller. sign() validates the bean, builds a SignFlowController and gives it a
 * SignFlowCallback. That callback calls queryOrder() with the same activity, channel codes,
 * business type and order number. queryOrder() chooses the retry count and the delay for each
 * channel. isActivityInvalid() is the check that SignFlowCallback runs before each listener call.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.base.config.OrderQueryPoller
import com.cytavel.allpay.base.model.api.QueryOrderRequest
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.sign.SignFlowController
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignAndWithholdBean
import com.cytavel.allpay.utils.ChannelConfigLookup
import java.lang.ref.WeakReference

internal object SignHelper {
  private const val DEFAULT_RETRY_COUNT = 3
  private const val QUERY_TIMEOUT_MS = 3000L

  fun sign(activity: Activity, model: SignAndWithholdBean, listener: SignListener2) {
    val signModel = model.signModel
    val businessType = signModel?.businessType
    val sceneType = signModel?.sceneType
    // A null sign model, or a null or blank business or scene type, fails at once with code -1000
    // and no flow starts; for example, a sceneType of "  " is rejected.
    if (signModel == null || businessType.isNullOrBlank() || sceneType.isNullOrBlank()) {
      listener.onFail(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.OTHER.message)
      return
    }

    val paySignOrderNo = signModel.paySignOrderNo.orEmpty()

    val flow = SignFlowController(activity)
    // The contract and the callback are both set before signContract() starts the flow.
    flow.setSignContract(signModel)
    flow.setCallback(
      SignFlowCallback(
        activity,
        listener,
        model,
        businessType,
        paySignOrderNo,
        signModel
      )
    )
    flow.signContract()
  }


  fun queryOrder(
    activity: Activity,
    channelCode: String?,
    composeChannelCode: String?,
    businessType: String = "",
    orderId: String?,
    guid: String?,
    extension: Map<String, Any>? = null,
    onSuccess: () -> Unit,
    onError: (code: Int, reason: String?) -> Unit
  ) {
    // Polls three times by default; the channel's configured sign retry count replaces this count.
    var retryCount = DEFAULT_RETRY_COUNT
    // The override applies only when the lookup result, its agreementSign entry and its retryCount
    // are all non-null.
    ChannelConfigLookup.getChannelQueryConfig(channelCode)?.agreementSign?.retryCount?.let {
      retryCount = it
    }
    // The delay is 6000 ms only when the combined channel code equals the all-balance pay type's
    // code; any other or null code gives 0.
    val betweenDelay = if (PayTypeEnum.ALL_BALANCE_PAY.channelCode == composeChannelCode) {
      6000L
    } else {
      0L   //不叠加支付渠道的轮询时间
    }
    OrderQueryPoller(WeakReference(activity)).queryOrderWithRetry(
      channelCode,
      composeChannelCode,
      betweenDelay,
      retryCount,
      QUERY_TIMEOUT_MS,
      QueryOrderRequest().apply {
        this.orderId = orderId
        this.guid = guid
        this.businessType = businessType
        this.extension = extension
      },
      onSuccess,
      onError
    )
  }

  fun isActivityInvalid(activity: Activity): Boolean {
    return activity.isDestroyed || activity.isFinishing
  }

  interface SignListener2 {
    fun onSuccess()
    fun onFail(code: Int, msg: String)

    fun onQueryDone()

    fun onQueryFail(code: Int, msg: String)
  }
}
