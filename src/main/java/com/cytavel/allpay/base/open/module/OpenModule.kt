/*
 * Base for channel opening modules. open parses the JSON through the subclass's parseParams and
 * keeps the callback. finishWithResult or finishWithError unregisters the lifecycle callbacks,
 * reports on the main thread, then clears the callback, so finish calls that run later report
 * nothing. Once registered, the lifecycle callbacks forward the host's renewed resume to
 * onLifecycleResumed and unregister when the host is destroyed.
 */
package com.cytavel.allpay.base.open.module

import android.app.Activity
import com.cytavel.allpay.base.listener.ActivityLifecycleLogger
import com.cytavel.allpay.base.dialog.PayLoading
import com.cytavel.allpay.base.model.params.OpenChannelParams
import com.cytavel.allpay.base.open.callback.RecommendSpotController
import com.cytavel.allpay.utils.MainThreadRunner

abstract class OpenModule<P>(mActivity: Activity) {

    var params: OpenChannelParams<P>? = null

    var activity: Activity = mActivity

    private var callback: RecommendSpotController? = null

    private var payLoading: PayLoading? = null

    private val lifecycleCallbacks: ActivityLifecycleLogger =
        object : ActivityLifecycleLogger(true, mActivity) {
            override fun onActivityDestroyed(activity: Activity) {
                super.onActivityDestroyed(activity)
                // Destroy events from other activities are ignored; only the host's destroy ends
                // the registration.
                if (activity != this@OpenModule.activity) {
                    return
                }
                unregisterLifecycle()
            }

            override fun onHostActivityResumeAgain() {
                super.onHostActivityResumeAgain()
                this@OpenModule.onLifecycleResumed()
            }
        }

    /**
     * Neither open nor the finish methods register, so a subclass must call this for
     * onLifecycleResumed to fire.
     */
    fun registerLifecycle() {
        activity.application?.registerActivityLifecycleCallbacks(
            lifecycleCallbacks
        )
    }

    fun unregisterLifecycle() {
        activity.application?.unregisterActivityLifecycleCallbacks(
            lifecycleCallbacks
        )
    }

    open fun onLifecycleResumed() {}

    abstract fun parseParams(paramsJsonStr: String): OpenChannelParams<P>
    /**
     * Overrides must call this first, since params and callback stay null until it runs.
     */
    open fun open(paramsJsonStr: String, callback: RecommendSpotController) {
        params = parseParams(paramsJsonStr)
        this.callback = callback
    }

    fun finishWithResult(result: Map<String, Any?>) {
        unregisterLifecycle()
        MainThreadRunner.runOnMainThread {
            callback?.onSuccess(result)
            callback = null
        }
    }

    fun finishWithError(code: Int, msg: String) {
        unregisterLifecycle()
        MainThreadRunner.runOnMainThread {
            callback?.onError(code, msg)
            callback = null
        }
    }
}
