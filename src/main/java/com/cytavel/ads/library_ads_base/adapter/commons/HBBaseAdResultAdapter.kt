/*
 * Base result adapter that holds the request's ReqInfo and passes each show, click and close
 * callback to the matching Tracker call.
 */
package com.cytavel.ads.library_ads_base.adapter.commons

import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.utils.Tracker

/**
 * 描述 HBBaseAdResultAdapter
 */
open class HBBaseAdResultAdapter(override val reqInfo: ReqInfo) : IAdResultAdapter {

    /**
     * An override that does not call super loses this Tracker report.
     */
    override fun onAdShowed() {
        Tracker.trackAdShowed()
    }

    override fun onAdClick() {
        Tracker.trackAdClick()
    }

    override fun onAdClose() {
        Tracker.trackAdClose()
    }

}
