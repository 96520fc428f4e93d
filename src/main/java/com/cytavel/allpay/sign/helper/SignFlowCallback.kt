/*
 * Passes a sign flow's result on to a SignHelper.SignListener2. A failure is forwarded unchanged.
 * A success is reported first, then followed by an order query whose outcome arrives as
 * onQueryDone or onQueryFail. No listener method is called once the activity is finishing or
 * destroyed.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.entity.SignAndWithholdBean
import com.cytavel.allpay.sign.model.entity.SignContractBean

internal class SignFlowCallback(
  private val activity: Activity,
  private val listener: SignHelper.SignListener2,
  private val model: SignAndWithholdBean,
  private val businessType: String,
  private val paySignOrderNo: String,
  private val signModel: SignContractBean,
) : SignCallback {
  override fun onSuccess() {
    // If the activity is gone, the listener is not told and no order query starts.
    if (SignHelper.isActivityInvalid(activity)) return

    listener.onSuccess()

    SignHelper.queryOrder(
      activity = activity,
      channelCode = model.channelCode,
      composeChannelCode = model.composeInfo?.channelCode,
      businessType = businessType,
      orderId = paySignOrderNo,
      guid = model.guid,
      extension = signModel.extras,
      onSuccess = {
        if (SignHelper.isActivityInvalid(activity)) return@queryOrder
        listener.onQueryDone()
      },
      onError = { code, reason ->
        if (SignHelper.isActivityInvalid(activity)) return@queryOrder
        listener.onQueryFail(code, reason.orEmpty())
      }
    )
  }

  override fun onFail(code: Int, msg: String) {
    if (SignHelper.isActivityInvalid(activity)) return
    listener.onFail(code, msg)
  }
}
