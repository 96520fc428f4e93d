/*
 * Base class for splash ad result adapters that keeps one interaction listener. Subclasses call
 * the protected doOn methods on each show, click or close event. Each method first runs the
 * inherited base hook, then passes the event to the listener inside tryCatch.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.ext.tryCatch

abstract class HBBaseSplashAdResultAdapter(reqInfo: ReqInfo) :HBBaseAdResultAdapter(reqInfo),ISplashAdResultAdapter{

    /**
     * Null until setSplashAdInteractionListener runs, so earlier events reach only the base hooks.
     */
    private var listener:ISplashAdInteractionListener? = null

    override fun setSplashAdInteractionListener(listener: ISplashAdInteractionListener){
        this.listener = listener
    }

    protected fun doOnAdShowed(){
        onAdShowed()
        tryCatch {
            listener?.onAdShow()
        }
    }

    protected fun doOnAdClicked(){
        onAdClick()
        tryCatch {
            listener?.onAdClick()
        }
    }

    protected fun doOnAdClosed(closeType: Int){
        onAdClose()
        tryCatch {
            listener?.onAdClose(closeType)
        }
    }
}
