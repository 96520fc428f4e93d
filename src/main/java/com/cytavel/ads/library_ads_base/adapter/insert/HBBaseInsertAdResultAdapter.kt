/*
 * Base class for interstitial result adapters. It forwards show, click, close and skip events to
 * an optional interaction listener. For show, click and close, the inherited hook runs first,
 * outside tryCatch.
 */
package com.cytavel.ads.library_ads_base.adapter.insert

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.ext.tryCatch

/**
 * @description: 插屏广告结果Adapter基类
 *
 */
abstract class HBBaseInsertAdResultAdapter(reqInfo: ReqInfo) :
    HBBaseAdResultAdapter(reqInfo),IInsertResultAdapter {

    /**
     * Null until setInsertAdInteractionListener is called; events raised before then reach only
     * the inherited hooks.
     */
    private var listener: IInsertAdInteractionListener? = null

    override fun setInsertAdInteractionListener(listener: IInsertAdInteractionListener) {
        this.listener = listener
    }

    /**
     * Subclasses call this when the interstitial is shown.
     */
    protected fun doOnInsertAdShowed() {
        onAdShowed()
        tryCatch {
            listener?.onAdShow()
        }
    }

    protected fun doOnInsertAdClicked() {
        onAdClick()
        tryCatch {
            listener?.onAdClick()
        }
    }

    protected fun doOnInsertAdClosed() {
        onAdClose()
        tryCatch {
            listener?.onAdClose()
        }
    }

    /**
     * Skip has no inherited hook, so only the listener is notified.
     */
    protected fun doOnSkippedVideo() {
        tryCatch {
            listener?.onSkippedVideo()
        }
    }

}
