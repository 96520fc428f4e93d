/**
 * 角标点击记录存储
 */
@file:JvmName("WalletCornerMarkStore")

package com.cytavel.userbundle.business.wallet.homev2.util

import android.content.Context
import android.text.TextUtils
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.publicbundle.preference.PreferenceHelper
import java.util.Calendar

/**
 * All of this file's data lives in this preference file. The corner mark keys are shared by all
 * users, while the number-hidden key carries the user id.
 */
const val WALLET_PAGE_SP_NAME = "wallet_page_sp"
/**
 * Holds the clicked texts joined by single spaces. The date key holds the getTodayKey value of the
 * last write, which resets the list each day.
 */
const val CORNER_MARK_KEY = "clicked_corner_mark"
const val CORNER_MARK_DATE_KEY = "clicked_corner_mark_date"
const val NEED_HIDE_NUMBER_KEY = "need_hide_number"
/**
 * Once the list has this many words, trimCornerMark drops the oldest word before a new text is
 * appended.
 */
const val MAX_CORNER_MARK_WORDS = 30

fun getPreferences(context: Context): PreferenceHelper = PreferenceHelper.newInstance(context, WALLET_PAGE_SP_NAME)

// 文案点击后保存
fun saveCornerMark(context: Context?, data: String?) {
    if (context == null) {
        return
    }
    // On a new day, or on first use when the date is empty, the list is replaced by just data
    // (even if data is null or blank) and the date is set to today.
    val clickedDate = getPreferences(context).getString(CORNER_MARK_DATE_KEY, "")
    // 判断当前日期是否在保存的日期中
    if (clickedDate != getTodayKey()) {
        getPreferences(context).putString(CORNER_MARK_KEY, data)
        getPreferences(context).putString(CORNER_MARK_DATE_KEY, getTodayKey())
        return
    }

    // 从 sp 中取出已点击的角标
    if (data.isNullOrBlank()) {
        // On the same day, a blank text is ignored.
        return
    }

    val clickedCornerMark = getPreferences(context).getString(CORNER_MARK_KEY, "")
    getPreferences(context).putString(CORNER_MARK_DATE_KEY, getTodayKey())

    // Texts already recorded are skipped, so each text appears once.
    if (!clickedCornerMark.isNullOrBlank() && containsCornerMark(clickedCornerMark, data)) {
        return
    }
    // 记录过多时移除最早的一个，然后再拼接进去
    val targetStr = trimCornerMark(clickedCornerMark)
    // Example: with 30 saved words, trimming leaves 29, and appending the new text brings the
    // count back to 30.
    val finalText = if (targetStr.isEmpty()) {
        data
    } else {
        "$targetStr $data"
    }
    getPreferences(context).putString(CORNER_MARK_KEY, finalText)
}

/**
 * Cuts the first word plus the space after it; if the cut throws, the input comes back unchanged.
 */
private fun trimCornerMark(cornerMark: String?): String {
    if (cornerMark.isNullOrBlank()) {
        return ""
    }
    try {
        val targetStr = cornerMark.trim()
        if (targetStr.isBlank()) {
            return ""
        }
        val subs = targetStr.split(" ")
        var leftStr = targetStr
        // The count comes from splitting on single spaces, so a text containing spaces counts as
        // several words.
        if (subs.size >= MAX_CORNER_MARK_WORDS) {
            // 字符串超长了 30 个，移除一个
            leftStr = targetStr.substring((subs[0].length + 1), targetStr.length)
        }
        return leftStr
    } catch (e: Exception) {
        return cornerMark ?: ""
    }
}

// 判断当前item是否被点击
fun hasCornerMark(context: Context?, data: String?): Boolean {
    // A stale date clears the list here but does not update the date, so the next saveCornerMark
    // still treats the day as new.
    if (context != null) {
        val clickedDate = getPreferences(context).getString(CORNER_MARK_DATE_KEY, "")
        // 判断当前日期是否在保存的日期中
        if (clickedDate != getTodayKey()) {
            getPreferences(context).putString(CORNER_MARK_KEY, "")
            return false
        }
    }

    if (data == null || context == null) return false
    val clickedCornerMark = getPreferences(context).getString(CORNER_MARK_KEY, "")
    return clickedCornerMark != null && containsCornerMark(clickedCornerMark, data)
}

// Matching is by whole space-separated entry, so only an identical saved text counts as
// already clicked.
private fun containsCornerMark(clickedCornerMark: String, data: String): Boolean =
    " $clickedCornerMark ".contains(" $data ")

/**
 * Joins the year and the day of year with no padding, so day 5 and day 50 give keys ending in "5"
 * and "50". It uses the default time zone of Calendar.getInstance().
 */
fun getTodayKey(): String {
    return Calendar.getInstance().let { calendar ->
        "${calendar[Calendar.YEAR]}${calendar[Calendar.DAY_OF_YEAR]}"
    }
}

/**
 * 读取是否隐藏号码
 */
fun isNumberHidden(context: Context?): Boolean {
    if (context == null) {
        return false
    }
    val customerId = AccountManager.getInstance().getUserInfo().getUserNewId()
    if (TextUtils.isEmpty(customerId)) {
        return false
    }
    // The flag reads false when there is no context or no user id.
    return getPreferences(context).getBoolean("${NEED_HIDE_NUMBER_KEY}_$customerId", false)
}

/**
 * 写入是否隐藏号码
 */
fun setNumberHidden(context: Context?, boolean: Boolean) {
    if (context == null) {
        return
    }
    val customerId = AccountManager.getInstance().getUserInfo().getUserNewId()
    if (TextUtils.isEmpty(customerId)) {
        return
    }
    // Writes nothing when there is no context or no user id.
    getPreferences(context).putBoolean("${NEED_HIDE_NUMBER_KEY}_$customerId", boolean)
}
