/*
 * No-op IRequestResultAdapter in which every getter returns null and trackExpose does nothing.
 */
package com.cytavel.ads.library_ads_base.adapter.request

import android.content.Context

/**
 * Open, so subclasses override only the members they need.
 */
open class DefaultRequestResultAdapter : IRequestResultAdapter {

    override fun getFirstTrackInfo(): String? {
        return null
    }

    override fun getFirstImageURL(): String? {
        return null
    }

    override fun getAdUnitId(): String? {
        return null
    }

    override fun trackExpose(context: Context) {
    }
}
