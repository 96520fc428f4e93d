/*
 * Maps a render type to a renderer; only "jm_fs_feeds" yields one, and any other or null type
 * gives null.
 */
package com.cytavel.ads.template.adv

import android.content.Context

object HBAdvAdsRenderFactory {
    fun createAdvAdsRender(context: Context, type: String?): IHBAdvAdsRender? {
        return if (LIVE_FEED == type)
            HBCatLiveFeedAdvAdsRenderImpl(context) else null
    }


    private const val LIVE_FEED = "jm_fs_feeds"

}
