/*
 * Records which homepage push entries were shown today and picks the next unshown one. saveTip
 * keeps a JSON list of guids plus one timestamp per guid in a single preference file, and
 * getPushInfo reads both to skip guids shown today.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.cache

import android.text.format.DateUtils
import com.cytavel.advertbundle.AdvertSdk
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.push.model.entity.PushInfo
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2

/**
 *
 * 新首页保存推荐弹窗的缓存类
 *
 */

internal object AdPushManager {

    private const val NEW_HOME_PAGE_PUSH_GUID = "new_home_page_push_guid"

    /**
     * Prefix only; the guid is appended to it, giving one timestamp key per push.
     */
    private const val NEW_HOME_PAGE_PUSH_TIME = "new_home_page_push_time"


    private const val SP_NEW_HOME_PAGE_PUSH = "sp_new_home_page_push"

    private val spHandle by lazy { PreferenceHelper.of(AdvertSdk.application, SP_NEW_HOME_PAGE_PUSH) }

    fun saveTip(guid: String?) {
        val guidList = JsonUtils2.parseList(
            spHandle.getString(NEW_HOME_PAGE_PUSH_GUID),
            String::class.java
        )
        if (guidList == null || guidList.isEmpty()) {
            spHandle.put(NEW_HOME_PAGE_PUSH_GUID, JsonUtils2.toJson(guid?.let {
                mutableListOf(it)
            }))
        }
        else {
            // Guids whose timestamp is not today are dropped here, so the stored list holds only
            // today's pushes.
            val list = guidList.filter { isToday(it) }.toMutableList()
            list.add(guid)
            spHandle.put(NEW_HOME_PAGE_PUSH_GUID, JsonUtils2.toJson(list))
        }
        spHandle.put(NEW_HOME_PAGE_PUSH_TIME + guid, System.currentTimeMillis())
    }


    fun getPushInfo(list: ArrayList<PushInfo>): PushInfo? {
        return try {
            val guidList = JsonUtils2.parseList(
                spHandle.getString(NEW_HOME_PAGE_PUSH_GUID),
                String::class.java
            )
            if (guidList == null || guidList.isEmpty()) {
                // Nothing recorded yet, so the first entry is returned; an empty list throws here,
                // and the catch returns null.
                list[0]
            }
            else {
                val todayList = guidList.filter { isToday(it) }
                // Example: entries a, b, c with a shown today give target [b, c], so b's entry is
                // returned.
                val target = list.map { it.guid }.minus(todayList)
                if (target.isNotEmpty()) {
                    list.first { it.guid == target[0] }
                }
                else {
                    // Every entry was already shown today.
                    null
                }
            }
        }
        catch (e: Exception) {
            Logger2.e(e.message)
            null
        }
    }

    /**
     * True when the timestamp saved for this guid falls on the current day in the device's time
     * zone.
     */
    private fun isToday(pushId: String?): Boolean {
        return DateUtils.isToday(spHandle.getLong(NEW_HOME_PAGE_PUSH_TIME + pushId))
    }
}
