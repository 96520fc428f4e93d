/*
 * Runs an Alipay authorization off the caller's thread and delivers the outcome to a callback
 * through a Handler. startAuth spawns a thread that calls authV2 and wraps its result map in a
 * message. AuthHandler turns that map into either a success carrying the auth code or a failure
 * carrying a code and message.
 */
package com.cytavel.platform.balance.helper.alipay

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import com.alipay.sdk.app.AuthTask
import com.cytavel.platform.balance.util.ParamConverter
import java.lang.ref.WeakReference

/**
 * 支付宝授权
 *
 */
class AlipayAuth(private val activity: Activity, callback: AuthCallback) {

    /**
     * Handler() binds to the Looper of the constructing thread, so AlipayAuth must be created on a
     * thread that has one; the callbacks then run on that thread.
     */
    private val resultHandler = AuthHandler(activity, callback)

    fun startAuth(authStr: String) {
        val runnable = Runnable {
            runAuthTask(authStr)
        }
        // authV2 is called synchronously, so it runs on its own thread to keep the caller's thread
        // free.
        Thread(runnable).start()
    }

    private fun runAuthTask(authStr: String) {
        //同步调用授权接口
        val authResult = AuthTask(activity).authV2(authStr, true)
        val msg = Message()
        msg.what = MSG_AUTH_RESULT
        msg.obj = authResult
        resultHandler.sendMessage(msg)
    }

    private class AuthHandler(
        activity: Activity,
        private val callback: AuthCallback
    ) : Handler() {

        private val activityRef: WeakReference<Context> = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_AUTH_RESULT) {
                try {
                    val resultMap = ParamConverter.toStringMap(msg.obj as? Map<*, *>)
                    val authResult = AuthResult(resultMap, true)
                    var resultStatus = authResult.resultStatus()
                    // Success needs all three of: status "9000", result code "200" and a non-empty
                    // auth code. Status "9000" with anything else is reported as "-1".
                    if (resultStatus == STATUS_SUCCESS) {
                        // 授权成功
                        val authCode = authResult.authCode()
                        val resultCode = authResult.resultCode()
                        if (resultCode == RESULT_CODE_OK && !authCode.isNullOrEmpty()) {
                            callback.onAuthSuccess(authCode)
                        } else {
                            // 授权失败
                            callback.onAuthFailure("-1", "授权失败")
                        }
                    } else  if (resultStatus == STATUS_CANCELLED) {
                        // 用户取消
                        callback.onAuthFailure("6001", "用户取消")
                    } else {
                        // 授权失败
                        if (resultStatus.isNullOrEmpty()) {
                            // Other statuses are passed through with the memo as the message; an
                            // empty or missing status becomes "-1".
                            resultStatus = "-1"
                        }
                        callback.onAuthFailure(resultStatus, authResult.memo() ?: "")
                    }
                } catch (e: Exception) {
                    // Any exception while reading the result still ends in a "-1" failure
                    // callback.
                    e.printStackTrace()
                    callback.onAuthFailure("-1", "授权失败")
                }
            }
        }
    }

    interface AuthCallback {
        fun onAuthSuccess(authCode: String)
        fun onAuthFailure(code: String, message: String)
    }

    companion object {

        private const val MSG_AUTH_RESULT = 1002

        private const val STATUS_SUCCESS = "9000"
        private const val STATUS_CANCELLED = "6001"

        private const val RESULT_CODE_OK = "200"
    }
}
