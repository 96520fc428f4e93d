/*
 * Wraps a loaded ad dialog as an AdvertController: init shows the dialog and resets the state
 * handler, and isReady reports whether the dialog is showing. Handlers attached through
 * attachStateHandler and bindHandler receive the states and responses passed to notifyState and
 * notifyResponse. When no handler is attached, both calls do nothing.
 */
package com.cytavel.advertbundle.interact.insert

import android.app.Dialog
import android.content.Context
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.advertbundle.interact.callback.AdvertAvailability
import com.cytavel.advertbundle.interact.callback.AdvertCheckHandler
import com.cytavel.advertbundle.interact.callback.AdvertController
import com.cytavel.advertbundle.interact.callback.AdvertStateHandler
import com.cytavel.advertbundle.interact.callback.AdvertStatus
import com.cytavel.advertbundle.model.MsgContentModel

class DialogAdPresenter(private val dialog: Dialog, private val event: MsgContentModel) : AdvertController {
    override fun getAdvertId(): String = event.userEvent

    override fun init(context: Context) {
        dialog.show()
        // reset runs only if a state handler was attached before init.
        stateListener?.reset()
    }

    override fun isReady(): Boolean = dialog.isShowing

    private var stateListener: AdvertStateHandler? = null
    private var eventListener: AdvertCheckHandler? = null
    override fun attachStateHandler(listener: AdvertStateHandler) {
        stateListener = listener
    }

    override fun bindHandler(listener: AdvertCheckHandler) {
        eventListener = listener
    }

    fun notifyState(advertStatus: AdvertStatus) {
        stateListener?.handleStatus(advertStatus)
    }

    fun notifyResponse(adapter: IAdsResponseAdapter) {
        // Errors from the check handler are printed, not thrown, so they do not reach callers such
        // as onAdInteractiveResult.
        try {
            eventListener?.handle(AdResponseState(adapter))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    class AdResponseState(private val adapter: IAdsResponseAdapter) : AdvertAvailability {
        /**
         * Availability mirrors the adapter's isSuccess at each call.
         */
        override fun isAvailable(): Boolean = adapter.isSuccess
    }
}
