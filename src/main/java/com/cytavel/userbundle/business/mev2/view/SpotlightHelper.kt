/*
 * Keeps spotlight display state in the home_page_sp preferences: a space-separated string of guids
 * already shown, and the time a spotlight was last shown. hasValidSpotlight checks the guid list
 * to decide whether a grid still has a spotlight to show. The save functions record the guid and
 * the time.
 */
package com.cytavel.userbundle.business.mev2.view

import android.content.Context
import com.blankj.utilcode.util.TimeUtils
import com.cytavel.library.lego.helper.grid.model.GridListEntity
import com.cytavel.publicbundle.preference.PreferenceHelper
import java.util.Date

const val HOME_PAGE_SP = "home_page_sp"

const val SP_SHOW_ME_SPOT_LIGHT = "sp_show_me_spot_light"
const val SP_SHOW_SPOT_LIGHT_GUID = "sp_show_spot_light_guid"

fun getSp(context: Context): PreferenceHelper {
    return PreferenceHelper.newInstance(context, HOME_PAGE_SP)
}

/**
 * 是否有有效的聚光灯[first]
 * 以及没有的原因[second]
 */
fun hasValidSpotlight(context: Context?, entity: GridListEntity): Pair<Boolean, String> {
    if (entity.items.isNullOrEmpty()) return Pair(false, "宫格items数据为空")
    var reason = ""
    // The return inside forEachIndexed leaves hasValidSpotlight itself, so the first unseen
    // spotlight on page one wins, and reaching an index past page one ends with false.
    entity.items?.forEachIndexed { index, item ->
        if (index >= entity.maxItem1Page()) return Pair(false, "index不在第一页")
        if (item.spotlight != null) {
            if (isSpotLightGuidShowed(context, item.guid).not()) return Pair(true, "")
            // An already-shown spotlight is removed from the item itself, not only skipped.
            item.spotlight = null
            reason = "guid已经显示过"
        }
    }
    return Pair(false, reason.ifEmpty { "无聚光灯数据" })
}

fun saveSpotLightInfo(context: Context?, guid: String?): Boolean {
    if (context == null) return false
    if (guid.isNullOrBlank()) return false
    val guidString = getSp(context).getString(SP_SHOW_SPOT_LIGHT_GUID, "")
    // Guids are kept in one space-separated string; the check matches whole entries only.
    if (guidString?.split(" ")?.contains(guid) == true) return false
    val newGuidString = if (guidString.isNullOrEmpty()) guid else "${guidString} $guid"
    getSp(context).putString(SP_SHOW_SPOT_LIGHT_GUID, newGuidString)
    return true
}

fun isSpotLightGuidShowed(context: Context?, guid: String?): Boolean {
    if (guid.isNullOrEmpty()) return false
    if (context == null) return false
    val data = getSp(context).getString(SP_SHOW_SPOT_LIGHT_GUID, "")
    // Matches whole entries only: with stored "a1 b2", guid "a1" is found but "a" is not.
    return data?.split(" ")?.contains(guid) == true
}

fun isShowedSpotlightToday(context: Context?): Boolean {
    if (context == null) return false
    val data = getSp(context).getLong(SP_SHOW_ME_SPOT_LIGHT, 0)
    // Zero is the default for a timestamp that was never saved, so it counts as not shown.
    return (data != 0L) && TimeUtils.isToday(data)
}

fun saveShowSpotlight(context: Context?) {
    context?.let {
        getSp(it).putLong(SP_SHOW_ME_SPOT_LIGHT, Date().time)
    }
}
