package com.cytavel.advertbundle.ads.homepage.giftcard.model.manager

import com.cytavel.advertbundle.utils.CacheStore

/**
 * Activity codes the user may not take part in (already attended, not tagged, stopped by risk
 * control), kept locally and sent with each gift query so the server skips them.
 */
object HomeNewGiftManager {

    private const val KEY = "sp_ad_home_new_gift_no_perm"

    val cache: List<String>?
        get() = CacheStore.getCache(KEY, Array<String>::class.java)?.toList()

    fun putCache(activityCode: String?) {
        if (activityCode.isNullOrEmpty()) return
        val codes = cache.orEmpty()
        if (activityCode in codes) return
        CacheStore.putCache(KEY, (codes + activityCode).toTypedArray())
    }
}
