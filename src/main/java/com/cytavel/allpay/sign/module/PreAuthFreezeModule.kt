/*
 * Performs an Alipay pre-auth freeze by calling PayTask.payV2 on a new thread. The result map is
 * posted as a message to a Handler created with the module. ResultHandler maps resultStatus to
 * success, user cancel or unknown error. Each outcome fires the callback once, clears it, and
 * sends a tracking event built from the FreezeModel parsed in startSign.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.allpay.sign.model.ZMFreezeError
import com.cytavel.allpay.sign.ubt.HBSignTrack
import com.cytavel.publicbundle.util.JsonUtils2

/**
 * 支付宝预授权冻结（唤起支付宝）
 */
internal class PreAuthFreezeModule(activity: Activity) : BaseSignModule(activity) {

    /**
     * A Handler built with no Looper binds to the Looper of the thread that creates it. It is
     * created during module construction, so results are handled on that thread.
     */
    class ResultHandler(private val model: PreAuthFreezeModule) : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_PAY_RESULT -> {
                    val result = msg.obj as? Map<*, *>
                    // "9000" gives success and "6001" gives user cancel. Any other value,
                    // including a missing or non-string status, becomes UNKNOWN_ERROR.
                    when (result?.get("resultStatus") as? String) {
                        "9000" -> {
                            model.onPaySuccess()
                        }
                        "6001" -> {
                            model.onPayFailure(ZMFreezeError.USER_CANCEL.errorCode, ZMFreezeError.USER_CANCEL.errorMsg)
                        }
                        else -> {
                            model.onPayFailure(ZMFreezeError.UNKNOWN_ERROR.errorCode, ZMFreezeError.UNKNOWN_ERROR.errorMsg)
                        }
                    }
                }
            }
        }
    }

    private var freezeModel: FreezeModel? = null

    override fun startSign(originRequest: String) {
        freezeModel = JsonUtils2.fromJson(originRequest, FreezeModel::class.java)
        // payV2 blocks until the Alipay flow returns, so it runs on a separate thread rather than
        // the caller's.
        Thread { runPayTask() }.start()
    }

    private fun runPayTask() {
        val payTask = PayTask(activity)
        val result: Map<String, String> = payTask.payV2(signChannel, true)
        val msg = Message().apply {
            what = MSG_PAY_RESULT
            obj = result
        }
        resultHandler.sendMessage(msg)
    }

    /**
     * Declared after runPayTask but initialized at construction, so it exists before startSign can
     * run.
     */
    private val resultHandler = ResultHandler(this)

    private fun onPaySuccess() {
        callback?.onSuccess()
        callback = null
        reportResult(null, null)
    }

    private fun onPayFailure(errorCode: Int, errorMsg: String?) {
        callback?.onFail(errorCode, errorMsg.orEmpty())
        callback = null
        reportResult(errorCode, errorMsg)
    }

    /**
     * A cancel maps to 3, a null code (the success path) to 1, and every other error to 0. For
     * example, onPayFailure with UNKNOWN_ERROR tracks 0.
     */
    private fun reportResult(errorCode: Int?, errorMsg: String?) {
        val resultCode = when {
            errorCode == ZMFreezeError.USER_CANCEL.errorCode -> 3
            errorCode == null -> 1
            else -> 0
        }
        // Tracking is skipped when freezeModel is null, for example when startSign never ran or
        // parsing returned null.
        freezeModel?.also {
            val bean = HBSignTrack.SignResultTrackBean()
            bean.resultCode = resultCode
            // On success errorMsg is null, so failMsg is left at its default.
            if (errorMsg != null) {
                bean.failMsg = errorMsg
            }
            HBSignTrack.authFreezeResult(it, bean)
        }
    }

    companion object {
        private const val MSG_PAY_RESULT = 1
    }
}
