/*
 * Loads an inline insert ad through HBInsertAdView and reports the outcome to an
 * AdvertErrorListener, with a main-thread timeout racing the load. handleTimed resets the
 * per-request state, creates the view with the model's code as its ad unit id, registers a
 * BlockAdListener, and starts the load, passing model.extra as customerParams when it is present.
 * The loader and its inner listener share adLoaded, timedOut and pendingCallback. A success before
 * the deadline creates a DialogAdPresenter and passes it to onLoaded, and later cancel and
 * interactive-result events go to that presenter. A failure before the deadline and the deadline
 * itself both report RESULT_DISMISSED, and timedOut keeps the failure path silent once the
 * deadline has reported.
 */
package com.cytavel.advertbundle.interact.insert

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.RecommendSpotController
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.handler.TimedAdEventHandler
import com.cytavel.advertbundle.interact.callback.AdvertErrorListener
import com.cytavel.advertbundle.interact.callback.AdvertStatus
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ClickThrottle
import com.cytavel.advertbundle.utils.LogUtils2
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * 内嵌式广告
 */
internal class BlockAdvertLoader(context: Context, private val advertParams: AdvertParams,
                                 private val listener: AdvertErrorListener) : TimedAdEventHandler {

    /**
     * The timeout runnable is the only thing posted here, so removeCallbacksAndMessages(null) is
     * how the deadline is cancelled.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    private val contextRef = WeakReference(context)
    private fun getContext(): Context? {
        return contextRef.get()
    }

    /**
     * 广告是否已加载成功
     */
    private var adLoaded = false
    /**
     * 是否超时了
     */
    private var timedOut = false
    /**
     * 对话框回调
     */
    private var pendingCallback: DialogAdPresenter? = null

    /**
     * Also cancels the timer, so dropping the presenter and stopping the deadline always happen
     * together.
     */
    private fun clearPendingCallback() {
        pendingCallback = null
        cancelTimeout()
    }
    private fun cancelTimeout() {
        handler.removeCallbacksAndMessages(null)
    }
    /**
     * This is an inner class, so it reads and writes the loader's adLoaded, timedOut and
     * pendingCallback for the request it was created for.
     */
    inner class BlockAdListener constructor(private val model: MsgContentModel) : AdInsertEventListener() {

        /**
         * 点击了广告
         */
        private var adClicked = false

        /**
         * Stays null until onAdInteractiveResult runs.
         */
        private var adapter: IAdsResponseAdapter? = null

        /**
         * Reads the enclosing listener's live adClicked and adapter fields, so its answers reflect
         * the latest events rather than those at the time it was built.
         */
        inner class BlockAdResultCallback(private val model: MsgContentModel) : AdvertStatus {
            override fun getPageName(): String = model.userEvent

            override fun isLoaded(): Boolean {
                return adClicked
            }

            override fun isExpired(): Boolean {
                // Reports the adapter's isSuccess, and false before any interactive result has
                // arrived.
                return if (null == adapter) false else adapter!!.isSuccess
            }
        }

        override fun onAdInnerClick(url: String) {
            super.onAdInnerClick(url)
            adClicked = true
        }

        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(view, position, creative)
            adClicked = true

        }

        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(position, creative)
            adClicked = true
        }

        /**
         * Forwards nothing unless a presenter exists, which means the ad loaded before the
         * deadline.
         */
        override fun onCancel() {
            super.onCancel()
            pendingCallback?.notifyState(BlockAdResultCallback(model))
        }

        override fun onAdFailedToLoad(errorCode: Int, message: String?) {
            super.onAdFailedToLoad(errorCode, message)
            LogUtils2.log("BlockAdsAdvert 加载失败: [$errorCode, $message] timeout: $timedOut")
            // The timer is removed first so the pending runnable cannot report a second error for
            // this failure.
            cancelTimeout()
            // A failure that arrives after a successful load is only logged.
            if (!adLoaded) {
                RecommendSpotController.trackProgress(model, "2")
                clearPendingCallback()
                if (!timedOut && ClickThrottle.isContextAlive(getContext())) {
                    listener.onError(RecommendSpotController.RESULT_DISMISSED, "等待超时!")
                }
            }
        }

        override fun onAdSuccessToLoad(dialog: Dialog) {
            super.onAdSuccessToLoad(dialog)
            LogUtils2.log("BlockAdsAdvert 加载成功。timeout: $timedOut")
            cancelTimeout()
            RecommendSpotController.trackProgress(model, "1")
            // A success after the deadline is still tracked as "1" but then discarded. For
            // example, with a 3000 ms timeout and a load at 3500 ms, timedOut is true, so onLoaded
            // is never called.
            if (!timedOut && ClickThrottle.isContextAlive(getContext())) {
                adLoaded = true
                pendingCallback = DialogAdPresenter(dialog, model)
                listener.onLoaded(pendingCallback!!)
            } else {
                clearPendingCallback()
            }

        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
            super.onAdInteractiveResult(adapter)
            this.adapter = adapter
            // Results that arrive after the context has died are stored in adapter but not
            // forwarded.
            if (!ClickThrottle.isContextAlive(getContext())) {
                return
            }
            pendingCallback?.notifyResponse(adapter)
        }
    }



    override fun handleTimed(model: MsgContentModel, timeout: Long) {
        val context = getContext()
        if (!ClickThrottle.isContextAlive(context)) {
            return
        }
        // Drops the previous request's presenter and timer and clears both flags, so nothing from
        // an earlier load carries into this one.
        clearPendingCallback()
        adLoaded = false
        timedOut = false
        val insertAdView = HBInsertAdView(context!!)
        insertAdView.setAdUnitId(model.code)
        insertAdView.setOnAdInsertEventListener(BlockAdListener(model))
        if(model.extra!=null && model.extra!!.isNotEmpty()){
            val hashtable =HashMap<String,Any?>()
            hashtable.put("customerParams",model.extra)
            insertAdView.loadAd(hashtable)
        } else {
            insertAdView.loadAd()
        }
        // With a timeout of 0, as passed by handle, timedOut is set and onError fires right after
        // loadAd starts. Any later success is then only tracked and discarded.
        if(timeout>0){
            handler.postDelayed({
                onTimeout()
            }, timeout)
        } else {
            timedOut = true
            listener.onError(RecommendSpotController.RESULT_DISMISSED, "等待超时!")
        }

    }

    /**
     * Unlike the failure path, this does not drop a presenter or check adLoaded; it relies on a
     * successful load having already removed the timer.
     */
    private fun onTimeout() {
        timedOut = true
        if (ClickThrottle.isContextAlive(getContext())) {
            listener.onError(RecommendSpotController.RESULT_DISMISSED, "等待超时!")
        }
    }

    /**
     * Passes 0, which takes the immediate-error branch in handleTimed.
     */
    override fun handle(model: MsgContentModel) {
        handleTimed(model, 0)
    }
}
