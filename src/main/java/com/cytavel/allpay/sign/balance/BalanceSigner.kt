/*
 * Starts a balance signing flow. It shows a loading dialog, asks SignApiService for balance sign
 * data on the io scheduler and handles the reply on the main thread. A reply whose status is
 * APPLY_SUCCESS and that carries a sign URL opens SignHelperActivity through the base class, and
 * BalanceSignCallback passes that activity's results back to the caller. Every other outcome ends
 * in callback.onFail. The loading dialog lives in SignBaseHelper, so one BalanceSigner instance
 * reuses one dialog across requests.
 */
package com.cytavel.allpay.sign.balance

import android.app.Activity
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.allpay.sign.model.HBSignType
import com.cytavel.allpay.sign.model.api.GetBalanceSignRequest
import com.cytavel.allpay.sign.model.entity.BalanceSignData
import com.cytavel.allpay.sign.model.entity.SettleBalanceSignModel
import com.cytavel.allpay.sign.service.SignApiService
import com.cytavel.networking.http.core.callback.ApiObserver
import io.reactivex.android.schedulers.AndroidSchedulers

class BalanceSigner : SignBaseHelper() {

  /**
   * A null activity fails at once with SIGN_STATUS_ERROR, with no loading dialog and no request. A
   * null model sends the request with a null actionOrigin.
   */
  fun requestSign(activity: Activity?, model: SettleBalanceSignModel?, callback: SignCallback?) {
    if (activity == null) {
      callback?.onFail(BalanceSignError.SIGN_STATUS_ERROR.errorCode, BalanceSignError.SIGN_STATUS_ERROR.errorMsg)
      return
    }
    showLoading(activity)
    val getBalanceSignRequest = GetBalanceSignRequest()
    getBalanceSignRequest.actionOrigin = model?.actionOrigin
    ServiceFactory2.createService(SignApiService::class.java)
        .getBalanceSign(getBalanceSignRequest)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : ApiObserver<BalanceSignData>() {
        override fun onApiSuccess(balanceSignData: BalanceSignData?) {
          super.onApiSuccess(balanceSignData)
          // If the activity is finishing or destroyed when the reply arrives, the reply is dropped
          // and neither dismissLoading nor the callback runs.
          if (activity.isActivityUnavailable()) {
            return
          }
          dismissLoading()
          handleSignData(activity, balanceSignData, model, callback)

        }

        override fun notLoginOrTokenInvalid() {
          super.notLoginOrTokenInvalid()
          if (activity.isActivityUnavailable()) {
            return
          }
          dismissLoading()
          // Login and token failures are reported with NOT_LOGIN's own code and message, not with
          // anything from the server.
          callback?.onFail(BalanceSignError.NOT_LOGIN.errorCode, BalanceSignError.NOT_LOGIN.errorMsg)
        }


        override fun onApiFailed(errorCode: Int, errorMsg: String?) {
          super.onApiFailed(errorCode, errorMsg)
          if (activity.isActivityUnavailable()) {
            return
          }
          dismissLoading()
          // A null or empty server message is replaced by a fixed fallback text. For example,
          // onApiFailed(500, "") reports code 500 with that fallback.
          callback?.onFail(errorCode, if (errorMsg.isNullOrEmpty()) "签约失败" else errorMsg)
        }
      })

  }

  /**
   * 处理余额签约响应数据，并进行相关操作
   *
   * @param activity Activity实例，用于启动Activity
   * @param data     服务器返回的余额签约数据，包含签约状态等信息
   * @param model    结算余额签约模型，包含签约的相关信息
   * @param callback 签约结果回调接口，用于通知签约成功或失败
   *
   * 本方法根据服务器返回的数据进行相应的处理，如跳转页面、提示错误信息等
   */
  private fun handleSignData(activity: Activity, data: BalanceSignData?, model: SettleBalanceSignModel?, callback: SignCallback?) {
    val status = data?.applyStatus
    // A missing body or a missing applyStatus counts as a status error before any other field is
    // read.
    if (data == null || status == null) {
      callback?.onFail(BalanceSignError.SIGN_STATUS_ERROR.errorCode, BalanceSignError.SIGN_STATUS_ERROR.errorMsg)
      return
    }
    val signUrl = data.signUrl
    val failMsg = data.failReason
    // 当签约状态为成功，启动签约页面
    // 当签约状态为已授权，回调已签约错误
    // 其他均当作失败处理
    when (status) {
      "APPLY_SUCCESS" -> {
        // APPLY_SUCCESS without a URL cannot open a sign page, so it fails with SIGN_STATUS_ERROR
        // and the server's failReason is not used.
        if (signUrl.isNullOrEmpty()) {
          callback?.onFail(BalanceSignError.SIGN_STATUS_ERROR.errorCode, BalanceSignError.SIGN_STATUS_ERROR.errorMsg)
          return
        }
        // The model is the origin request, so SignBaseHelper turns it into a JSON sign tag, or an
        // empty tag when it is null. No SignResultCallback is given.
        launchSignActivity(activity, HBSignType.BALANCE.type, signUrl, model, BalanceSignCallback(callback), null)
      }
      "AUTHORIZED" -> {
        // AUTHORIZED reports HAS_SIGN's code, with failReason when it is non-empty and HAS_SIGN's
        // own message otherwise.
        callback?.onFail(BalanceSignError.HAS_SIGN.errorCode, failMsg.takeIf { !it.isNullOrEmpty() }
            ?: BalanceSignError.HAS_SIGN.errorMsg)
      }
      else -> callback?.onFail(BalanceSignError.SIGN_STATUS_ERROR.errorCode, failMsg.takeIf { !it.isNullOrEmpty() }
          ?: BalanceSignError.SIGN_STATUS_ERROR.errorMsg)
    }
  }


  /**
   * Adapts the activity's HelperCallback results onto the caller's SignCallback, ignoring them when it
   * is null.
   */
  class BalanceSignCallback(private val callback: SignCallback?) : SignHelperActivity.HelperCallback {
    override fun onSuccess() {
      callback?.onSuccess()
    }

    override fun onFail(code: Int, msg: String) {
      callback?.onFail(code, msg)
    }
  }
}
