/*
 * Ad click listener; its view-less overload is deprecated in favour of onAdClicked(clickAdapter),
 * as declared in AdClickListenerV2.
 */
package com.cytavel.ads.base

import android.view.View
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import kotlin.ReplaceWith

interface AdClickListener {

    fun onAdClicked(view: View, position: Int = 0, creative: HBAdCreativeBean)

    @Deprecated("", replaceWith = ReplaceWith("onAdClicked(clickAdapter: IAdsInfoAdapter?)"))
    fun onAdClicked(position: Int = 0, creative: HBAdCreativeBean)

}
