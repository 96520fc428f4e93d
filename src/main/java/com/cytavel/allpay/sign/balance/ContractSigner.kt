/*
 * Signs and cancels payment contracts through SignApiService, and reports each outcome to a
 * SignCallback; signing outcomes are also reported to HBSignTrack. sign checks its input and then
 * calls signRequest. signRequest checks the channel, sends the request on an IO thread and
 * branches on the reply on the main thread: returned data launches the signing activity, some
 * failure codes count as success, and one failure code opens a confirmation dialog whose agree
 * button calls signRequest again with confirmed set. Sign outcomes reported after the null check
 * go through reportSuccess or reportFailure, which call the callback first and track only when
 * asked. unSign is a single request with no loading view and no tracking.
 */
package com.cytavel.allpay.sign.balance

import android.app.Activity
import android.text.TextUtils
import com.cytavel.allpay.base.api.ServiceFactory2
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.SignSchemeUrls
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.mapping.PfpChannelSignTypeMapper
import com.cytavel.allpay.sign.model.HBSignConstants
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.api.SignContractRequest
import com.cytavel.allpay.sign.model.api.UnSignContractRequest
import com.cytavel.allpay.sign.model.entity.ResultSourceInfo
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.model.entity.UnSignContractBean
import com.cytavel.allpay.sign.service.SignApiService
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 签约与解约
 */
class ContractSigner : SignBaseHelper() {

    /**
     * Server failure codes that onApiFailed in signRequest handles specially; every other code is
     * reported as a failure.
     */
    companion object {

        /**
         * 按签约成功处理
         */
        private const val CODE_ALREADY_SIGNED = 2302

        /**
         * 弹窗提示同意验证一次
         */
        private const val CODE_SHOW_DIALOG = 2305

        /**
         * 按签约成功处理
         */
        private const val CODE_SIGN_SUCCESS = 2306
    }

    /**
     * 签约
     */
    fun sign(activity: Activity?, bean: SignContractBean?, callback: SignCallback?) {
        // Both values are required, so the call fails at once without tracking; there is no bean
        // to attach a track event to.
        if (bean == null || activity == null) {
            callback?.onFail(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.OTHER.message)
            return
        }
        // The call is tracked before the channel is checked, so an unsupported channel still
        // records a call followed by a failure result.
        HBSignTrack.pfpCall(bean)
        // The first request is always unconfirmed; only the agree button in showConfirmDialog
        // sends confirmed = true.
        signRequest(activity, bean, callback, false)
    }

    /**
     * 解约
     */
    fun unSign(bean: UnSignContractBean?, callback: SignCallback?) {
        // A null bean fails with a fixed message and sends no request.
        if (bean == null) {
            callback?.onFail(SignCommonError.OTHER_ERROR.code, "解约失败")
            return
        }
        val request = UnSignContractRequest().apply {
            businessType = bean.businessType
            actionOrigin = bean.actionOrigin
            unsignReason = bean.unsignReason
            sceneType = bean.sceneType
            signChannel = bean.signChannel
        }
        // The request runs on the IO scheduler and the observer methods run on the main thread, so
        // the callback is invoked on the main thread.
        ServiceFactory2.instance.createService(SignApiService::class.java)
                .unSignContract(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<String>() {

                    override fun onApiSuccess(data: String?) {
                        super.onApiSuccess(data)
                        callback?.onSuccess()
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        // An empty or null server message is replaced by the fixed failure text,
                        // so onFail always gets a non-null message.
                        callback?.onFail(code, if (TextUtils.isEmpty(msg)) "解约失败" else msg!!)
                    }

                    override fun notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid()
                        // Login problems use the NOT_LOGIN code rather than the server code, so
                        // callers can tell them apart.
                        callback?.onFail(SignCommonError.NOT_LOGIN.code, PFPErrorMsg.NOT_LOGIN.message)
                    }
                })
    }

    private fun signRequest(activity: Activity, bean: SignContractBean, callback: SignCallback?, confirmed: Boolean) {
        val signChannel = bean.signChannel
        // An unsupported channel fails before the loading view is shown or a request is sent, and
        // the channel value is written into the tracked error message.
        if (!HBSignConstants.PFP_SIGN_CHANNEL.contains(signChannel)) {
            val failCode = SignCommonError.OTHER_ERROR.code
            val failMsg = PFPErrorMsg.NOT_SUPPORT.message
            val sourceInfo = ResultSourceInfo().apply {
                source = 0
                errorCode = "2001"
                errorMsg = "暂不支持signChannel=$signChannel"
            }
            reportFailure(failCode, failMsg, sourceInfo, bean, true, callback)
            return
        }
        // The loading view is optional, but dismissLoading is still called on every later path
        // that gets past the activity check.
        if (bean.needLoadingView) {
            showLoading(activity)
        }
        val request = SignContractRequest().apply {
            businessType = bean.businessType
            actionOrigin = bean.actionOrigin
            creditModel = bean.creditModel
            aliPayReturnUrl = SignSchemeUrls.signUrl()
            this.signChannel = bean.signChannel
            sceneType = bean.sceneType
            memo = bean.memo
            paySignOrderNo = bean.paySignOrderNo
            // This is false on the first pass and true on the repeat request made after the user
            // agrees in the confirmation dialog.
            this.confirmed = confirmed
            useSDK = "NATIVE"
            periodRuleParams = bean.periodRuleParams
            extInfo = bean.agreementOperationInfo
            this.supportCompose = bean.supportCompose
            this.extension = bean.extras
            tenantId = bean.tenantId
        }
        ServiceFactory2.instance.createService(SignApiService::class.java)
                .signContract(request)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<String>() {

                    override fun onApiSuccess(data: String?) {
                        super.onApiSuccess(data)
                        // If the activity is no longer usable, the reply is dropped, and neither
                        // loading dismissal, callback nor tracking happens.
                        if (activity.isActivityUnavailable()) return
                        dismissLoading()
                        // A successful reply without data cannot start the signing activity, so it
                        // is reported as a tracked failure.
                        if (data.isNullOrEmpty()) {
                            val vo = ResultSourceInfo().apply {
                                source = 2
                                errorCode = "-1"
                                errorMsg = "前置接口data为null"
                            }
                            reportFailure(SignCommonError.OTHER_ERROR.code, PFPErrorMsg.OTHER.message, vo, bean, true, callback)
                        } else {
                            // An unmapped channel yields an empty sign type instead of null.
                            val signType = PfpChannelSignTypeMapper.toSignType(signChannel) ?: ""
                            launchSignActivity(
                                activity,
                                signType,
                                data,
                                bean,
                                // SignHelperActivity签约回调
                                object : SignHelperActivity.HelperCallback {
                                    /**
                                     * 成功回调
                                     */
                                    override fun onSuccess() {
                                        // Tracking is off here because the SignResultCallback
                                        // passed to launchSignActivity records pfpResult for this
                                        // bean.
                                        reportSuccess(bean, false, callback)
                                    }

                                    /**
                                     * 失败回调
                                     * @param code 错误码
                                     * @param msg  错误信息
                                     */
                                    override fun onFail(code: Int, msg: String) {
                                        // Failures from the signing activity keep their own code
                                        // and message, with no source info attached.
                                        reportFailure(code, msg, null, bean, false, callback)
                                    }
                                },
                                SignResultCallback(bean)
                            )
                        }
                    }

                    override fun onApiFailed(code: Int, msg: String?) {
                        super.onApiFailed(code, msg)
                        if (activity.isActivityUnavailable()) return
                        dismissLoading()
                        // For example, code 2305 shows the dialog, while 2302 and 2306 both end in
                        // a tracked success without opening the signing activity.
                        when (code) {
                            CODE_ALREADY_SIGNED -> {
                                // 按成功处理(2302)
                                reportSuccess(bean, true, callback)
                            }

                            CODE_SHOW_DIALOG -> {
                                // 二次确认弹窗提示(2305)
                                showConfirmDialog(activity, bean, msg ?: "", callback)
                            }

                            CODE_SIGN_SUCCESS -> {
                                // 按成功处理(2306)
                                reportSuccess(bean, true, callback)
                            }

                            else -> {
                                // For example, code 5000 with a null msg gives
                                // onFail(OTHER_ERROR.code, "签约失败"), with "5000" kept only in the
                                // tracked sourceInfo.
                                val tipMsg = if (msg.isNullOrEmpty()) "签约失败" else msg
                                val vo = ResultSourceInfo().apply {
                                    source = 2
                                    errorCode = code.toString()
                                    errorMsg = tipMsg
                                }
                                reportFailure(SignCommonError.OTHER_ERROR.code, tipMsg, vo, bean, true, callback)
                            }
                        }
                    }

                    // Unlike the other handlers this one does not call super, and it reports a
                    // tracked NOT_LOGIN failure.
                    override fun notLoginOrTokenInvalid() {
                        if (activity.isActivityUnavailable()) return
                        dismissLoading()
                        val vo = ResultSourceInfo().apply {
                            source = 2
                            errorCode = SignCommonError.NOT_LOGIN.code.toString()
                            errorMsg = PFPErrorMsg.NOT_LOGIN.message
                        }
                        reportFailure(SignCommonError.NOT_LOGIN.code, PFPErrorMsg.NOT_LOGIN.message, vo, bean, true, callback)
                    }
                })
    }

    /**
     * The server message is shown as the dialog text, and the two buttons decide how the sign flow
     * continues.
     */
    private fun showConfirmDialog(activity: Activity, bean: SignContractBean, msg: String, callback: SignCallback?) {
        val builder = HMUIDialogHelper.Builder02(activity).setMessage(msg)
        val cancelBtn = IDialogContentProvider.ContentOptions().apply {
            message = "算了"
            titleResId = 1
            // Cancelling ends the flow as a tracked USER_CANCEL failure.
            clickListener = android.view.View.OnClickListener { view ->
                HMUIDialogHelper.dismiss(view)
                val failCode = SignCommonError.USER_CANCEL.code
                val failMsg = PFPErrorMsg.USER_CANCEL.message
                val sourceInfo = ResultSourceInfo().apply {
                    source = 2
                    errorCode = SignCommonError.USER_CANCEL.code.toString()
                    errorMsg = "前置确认弹窗用户主动取消"
                }
                reportFailure(failCode, failMsg, sourceInfo, bean, true, callback)
            }
        }
        val submitBtn = IDialogContentProvider.ContentOptions().apply {
            message = "同意"
            titleResId = 0
            clickListener = android.view.View.OnClickListener { view ->
                HMUIDialogHelper.dismiss(view)
                // Agreeing repeats the whole request with the same bean and callback; if the
                // server answers 2305 again, the dialog appears again.
                signRequest(activity, bean, callback, true)
            }
        }
        builder.addButton(cancelBtn)
        builder.addButton(submitBtn)
        builder.build().run {
            // The dialog can also be closed by touching outside it or by pressing back.
            setCanceledOnTouchOutside(true)
            setCancelable(true)
            show()
        }
    }

    /**
     * The callback is always invoked, but tracking only happens when track is true.
     */
    private fun reportSuccess(bean: SignContractBean, track: Boolean, callback: SignCallback?) {
        callback?.onSuccess()
        if (track) {
            HBSignTrack.pfpResult(bean, SignResultCommonBean().apply { isSuccess = true })
        }
    }

    /**
     * The message and code sent to the callback are the same ones recorded in the tracked result,
     * next to the optional source info.
     */
    private fun reportFailure(code: Int, msg: String, sourceInfo: ResultSourceInfo?, bean: SignContractBean, track: Boolean, callback: SignCallback?) {
        callback?.onFail(code, msg)
        if (track) {
            HBSignTrack.pfpResult(bean, SignResultCommonBean().apply {
                isSuccess = false
                errorMsg = msg
                errorCode = code
                this.sourceInfo = sourceInfo
            })
        }
    }
}
