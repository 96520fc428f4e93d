/*
 * Runs a channel signing module inside a helper activity and hands its outcome back to whoever
 * called start. start stores the caller's HelperCallback and result listener in static companion
 * fields, then launches this activity with the channel, charge info and original request as
 * extras. onCreate asks SignModuleFactory for a module, wires its callback to finishWithSuccess or
 * finishWithFailure and its result listener to ResultForwarder, and then starts it. Each static
 * field is cleared after its first use or when the activity is destroyed, so each caller gets at
 * most one call on each. pauseCount lets the module hear about the first return from the signing
 * page.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.sign.SignCallback
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.module.BaseSignModule
import com.cytavel.allpay.sign.module.SignModuleFactory
import com.cytavel.allpay.sign.module.result.SignResultCallback

class SignHelperActivity : AllPayBaseActivity() {

    /**
     * Counts onPause calls; after the first pause it is 1, so the next onResume is treated as the
     * first return, and finishWithSuccess and finishWithFailure each lower it by one.
     */
    private var pauseCount: Int = 0
    private var signModule: BaseSignModule? = null

    override fun getLayoutId(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "", so the factory and the module never get null strings.
        val channel = intent.getStringExtra(EXTRA_CHANNEL) ?: ""
        val originRequest = intent.getStringExtra(EXTRA_ORIGINAL_REQUEST) ?: ""
        val chargeInfo = intent.getStringExtra(EXTRA_CHARGE_INFO) ?: ""
        startSign(channel, chargeInfo, originRequest)
    }

    override fun onResume() {
        super.onResume()
        // 首次从签约页面返回时通知签约模块
        if (pauseCount == 1) {
            signModule?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        pauseCount++
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static references here stops the caller's callback and listener from
        // outliving this activity; a result the module reports after this point reaches neither.
        sCallback = null
        signModule?.onPause()
        sResultListener = null
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    private fun startSign(channel: String, chargeInfo: String, originRequest: String) {
        val signModule = SignModuleFactory.create(this, channel)
        this.signModule = signModule
        // With no module for the channel, the caller gets OTHER_ERROR through both the
        // HelperCallback and the result listener, and each is cleared after use.
        if (signModule == null) {
            finishWithFailure(SignCommonError.OTHER_ERROR.code, "签约失败")
            getResultListener()?.onSignResult(SignResultCommonBean().apply {
                this.errorCode = SignCommonError.OTHER_ERROR.code
                this.errorMsg = "签约失败"
            })
            sResultListener = null
            return
        }
        // chargeInfo goes into signChannel and channel into channelCode.
        signModule.signChannel = chargeInfo
        signModule.channelCode = channel
        signModule.callback = object : SignCallback {
            override fun onSuccess() {
                // A callback that arrives after finish is dropped, so the static callback can't be
                // called twice.
                if (isFinishing || isDestroyed) {
                    return
                }
                finishWithSuccess()
            }

            override fun onFail(code: Int, msg: String) {
                if (isFinishing || isDestroyed) {
                    return
                }
                finishWithFailure(code, msg)
            }
        }
        // The forwarder reads the static listener when a result arrives, not now, so it delivers
        // to whichever listener is set at that time.
        signModule.resultListener = ResultForwarder()
        signModule.start(originRequest)
    }


    /**
     * 用来转发resultListener到真正的resultListener
     */
    class ResultForwarder : SignResultCallback {
        /**
         * Being a nested class, it reaches only the companion fields; the listener is cleared
         * after one delivery, so a later result reaches no one.
         */
        override fun onSignResult(result: SignResultCommonBean) {
            getResultListener()?.onSignResult(result)
            sResultListener = null
        }
    }

    private fun finishWithFailure(code: Int, msg: String?) {
        pauseCount--
        sCallback?.onFail(code, msg ?: "")
        // Clearing after the call makes the callback one-shot.
        sCallback = null
        finish()
    }

    private fun finishWithSuccess() {
        pauseCount--
        sCallback?.onSuccess()
        sCallback = null
        finish()
    }

    interface HelperCallback {
        fun onSuccess()

        fun onFail(code: Int, msg: String)
    }

    companion object {
        const val EXTRA_CHANNEL = "channel"
        const val EXTRA_CHARGE_INFO = "chargeInfo"
        const val EXTRA_ORIGINAL_REQUEST = "key_original_request"

        private var sCallback: HelperCallback? = null
        private var sResultListener: SignResultCallback? = null

        fun getCallback(): HelperCallback? {
            return sCallback
        }

        fun setCallback(callback: HelperCallback?) {
            sCallback = callback
        }

        fun getResultListener(): SignResultCallback? {
            return sResultListener
        }

        fun setResultListener(listener: SignResultCallback?) {
            sResultListener = listener
        }

        /**
         * Both listeners are stored statically before the launch, so a second start before the
         * first activity ends replaces the first caller's callback and listener.
         */
        fun start(context: Context, channel: String, chargeInfo: String, originRequest: String, callback: HelperCallback, resultListener: SignResultCallback?) {
            setCallback(callback)
            setResultListener(resultListener)
            val intent = Intent(context, SignHelperActivity::class.java)
            intent.putExtra(EXTRA_CHANNEL, channel)
            intent.putExtra(EXTRA_CHARGE_INFO, chargeInfo)
            intent.putExtra(EXTRA_ORIGINAL_REQUEST, originRequest)
            context.startActivity(intent)
        }
    }
}
