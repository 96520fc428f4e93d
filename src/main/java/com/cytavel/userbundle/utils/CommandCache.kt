/*
 * Keeps one command string in its own preference file next to the time it was saved, and drops it
 * once that time is no longer on the current day. cacheCommand checks a config switch, clears a
 * stale entry through getCacheDate and isToday, then writes the time and the command; clearCache
 * removes both keys together. isToday compares day starts in the default time zone through
 * daysBetween.
 */
package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.preference.PreferenceHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 用于缓存口令，只保留当天保存的口令。
 */
object CommandCache {
    const val PIN_CODE_SP = "pin_code_sp"//保存口令的sp文件
    const val HELLO_COMMAND_SP = "sp_hello_command"//保存口令的key
    const val HELLO_COMMAND_DATE_SP = "sp_hello_command_date"//口令保存的时间戳，用于过期时清理
    private const val DATE_PATTERN = "yyyy-MM-dd"

    fun getPrefs(context: Context): PreferenceHelper {
        return PreferenceHelper.newInstance(context, PIN_CODE_SP)
    }

    /**
     * 清理缓存的口令及其时间戳
     */
    fun clearCache(context: Context?) {
        if (context == null) return
        getPrefs(context).remove(HELLO_COMMAND_SP)
        getPrefs(context).remove(HELLO_COMMAND_DATE_SP)
    }

    fun getCacheDate(context: Context?): Long {
        if (context == null) return 0
        return getPrefs(context).getLong(HELLO_COMMAND_DATE_SP, 0L)
    }

    /**
     * 保存口令,非当天保存的口令会先被清理
     */
    fun cacheCommand(context: Context?, command: String?) {
        val needCache = ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getBoolean("need_cache_hello_command", true)

        if (needCache == false) return

        if (context == null) return
        //缓存的口令不是今天保存的则清理
        val cacheDate = getCacheDate(context)
        // A missing entry reads as 0, which is not today, so the clearing also runs when nothing
        // is stored.
        if (!isToday(cacheDate)) {
            clearCache(context)
        }
        // A null command still gets the stale-entry cleanup above.
        if (command == null) return
        val oldCommand = getPrefs(context).getString(HELLO_COMMAND_SP)
        // Saving the same command again keeps the first save time, so the command still expires
        // after the day it was first saved.
        if (oldCommand == command) {
            return
        }
        getPrefs(context).putLong(HELLO_COMMAND_DATE_SP, System.currentTimeMillis())
        getPrefs(context).putString(HELLO_COMMAND_SP, command)
    }

    private fun daysBetween(sdf: SimpleDateFormat, time: Long): Int {
        return try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so 23:59 yesterday
            // against 00:01 today gives -1, not 0.
            val dayStart = sdf.parse(sdf.format(Date(time))).time
            val todayStart = sdf.parse(sdf.format(Date())).time
            val betweenDays = (dayStart - todayStart) / (1000 * 3600 * 24)
            betweenDays.toInt()
        } catch (e: ParseException) {
            UbtTracker.getInstance().track(CustomUbtEvent("message:" + e.message, "home_data_compare_exception"))
            0
        }
    }

    fun isToday(time: Long): Boolean {
        return daysBetween(
            SimpleDateFormat(
                DATE_PATTERN,
                Locale.getDefault()
            ), time
        ) == 0
    }
}
