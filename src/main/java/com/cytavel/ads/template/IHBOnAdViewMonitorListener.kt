package com.cytavel.ads.template

import android.view.View

/**
 * Told by the visibility monitor when the watched ad view has been shown on screen.
 */
interface IHBOnAdViewMonitorListener {
    fun onAdViewShow(view: View)
}
