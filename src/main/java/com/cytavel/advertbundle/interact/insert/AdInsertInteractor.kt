/*
 * Loads an insert ad for an event and reports the outcome to an AdvertErrorListener. handle builds
 * an HBInsertAdView and starts loading, and a per-event AdInsertListener then receives the ad
 * callbacks. That listener tracks progress and wraps a loaded dialog in a DialogAdPresenter that
 * it passes to onLoaded. It then forwards later cancel and interactive results to that presenter.
 * The context is held weakly, and several callbacks return early once it is no longer alive.
 */
package com.cytavel.advertbundle.interact.insert

import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.advertbundle.RecommendSpotController
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.callback.AdvertErrorListener
import com.cytavel.advertbundle.interact.callback.AdvertStatus
import com.cytavel.advertbundle.interact.handler.AdEventHandler
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.advertbundle.utils.ClickThrottle
import java.lang.ref.WeakReference

class AdInsertInteractor(
    context: Context,
    private val advertParams: AdvertParams,
    private val listener: AdvertErrorListener
) : AdInsertEventListener(), AdEventHandler {
    /**
     * Outer flag, reset in handle and set once a load succeeds; while it is true, load failures
     * are not reported to the listener. It is separate from the inner listener's click flag.
     */
    private var clicked = false
    /**
     * Set only when a load succeeds and not cleared in handle, so it can still hold the presenter
     * from an earlier load.
     */
    private var presenter: DialogAdPresenter? = null
    private val contextRef = WeakReference(context)
    private val context get() = contextRef.get()

    override fun handle(event: MsgContentModel) {
        val context = this.context
        // Nothing is loaded when the context is not alive.
        if (!ClickThrottle.isContextAlive(context)) return

        clicked = false
        val view = HBInsertAdView(context!!)
        view.setAdUnitId(event.code)
        view.setOnAdInsertEventListener(AdInsertListener(event))

        // Extra is sent under the customerParams key only when present; a null or empty extra uses
        // the plain load.
        if (event.extra.isNullOrEmpty()) {
            view.loadAd()
        } else {
            val customParams = HashMap<String, Any?>()
            customParams["customerParams"] = event.extra
            view.loadAd(customParams)
        }
    }

    inner class AdInsertListener(private val event: MsgContentModel) : AdInsertEventListener() {
        private var adapter: IAdsResponseAdapter? = null
        /**
         * Records whether the user clicked this ad and is read back through
         * AdStateProvider.isLoaded; it shadows the outer clicked.
         */
        private var clicked = false
        override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(view, position, creative)
            clicked = true
        }

        override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
            super.onAdClicked(position, creative)
            clicked = true
        }

        override fun onAdInnerClick(url: String) {
            super.onAdInnerClick(url)
            clicked = true
        }

        override fun onCancel() {
            super.onCancel()
            // presenter is null until a load succeeds, so a cancel before that reaches no handler.
            presenter?.notifyState(AdStateProvider(event, this))
        }

        override fun onAdFailedToLoad(errorCode: Int, errorMsg: String?) {
            super.onAdFailedToLoad(errorCode, errorMsg)
            // Failures after a successful load in this round stay silent. Progress is tracked
            // before the context check, so it is recorded even when the page is gone.
            if (!this@AdInsertInteractor.clicked) {
                RecommendSpotController.trackProgress(event, "2")
                if (!ClickThrottle.isContextAlive(context)) return
                listener.onError(errorCode, errorMsg ?: "投放未知异常")
            }
        }

        override fun onAdSuccessToLoad(dialog: Dialog) {
            super.onAdSuccessToLoad(dialog)
            RecommendSpotController.trackProgress(event, "1")
            if (!ClickThrottle.isContextAlive(context)) return

            // Marks the load as done so that a later onAdFailedToLoad reports nothing.
            this@AdInsertInteractor.clicked = true
            try {
                presenter = DialogAdPresenter(dialog, event)
                listener.onLoaded(presenter!!)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

        override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
            super.onAdInteractiveResult(adapter)
            // The adapter is stored before the context check, so isExpired can see it even when
            // the presenter is not notified.
            this.adapter = adapter
            if (!ClickThrottle.isContextAlive(context)) return

            presenter?.notifyResponse(adapter)
        }

        /**
         * Each getter reads the inner listener's current fields at call time rather than a copy
         * taken at cancel.
         */
        inner class AdStateProvider(private val event: MsgContentModel, private val inner: AdInsertListener) : AdvertStatus {

            override fun getPageName() = event.userEvent

            override fun isLoaded() = inner.clicked

            /**
             * Returns the adapter's isSuccess, or false when no interactive result has arrived
             * yet.
             */
            override fun isExpired(): Boolean {
                return inner.adapter?.isSuccess ?: false
            }
        }
    }
}
