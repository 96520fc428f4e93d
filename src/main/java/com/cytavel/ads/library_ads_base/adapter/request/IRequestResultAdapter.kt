/*
 * Read access to the first tracking info, image URL and ad unit id of a request result, plus
 * exposure tracking.
 */
package com.cytavel.ads.library_ads_base.adapter.request

import android.content.Context

interface IRequestResultAdapter {

    fun getFirstTrackInfo():String?

    fun getFirstImageURL():String?

    fun getAdUnitId():String?

    fun trackExpose(context: Context)
}
