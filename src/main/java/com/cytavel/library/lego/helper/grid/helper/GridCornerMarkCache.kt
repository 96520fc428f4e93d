/*
 * Keeps a persisted, space-separated list of clicked corner marks in the "Lego" preferences, plus
 * the time of the last save. saveClickedCornerMark adds a mark unless it is already present and
 * drops the oldest mark once five or more are stored. isCornerMarkClicked checks the same string
 * with containsMark. clearIfNotToday removes the list when the saved time falls on a different
 * local day from now.
 */
package com.cytavel.library.lego.helper.grid.helper

import android.content.Context
import android.content.SharedPreferences
import com.cytavel.publicbundle.preference.PreferenceHelper

object GridCornerMarkCache {

    private val clickedCornerMarkKey = "clicked_corner_mark"
    private val clickedCornerMarkDateKey = "clicked_corner_mark_date"

    private fun getSharedPrefs(context: Context): PreferenceHelper {
        return PreferenceHelper.newInstance(context, "Lego")
    }

    private fun getStringSafely(sharedPreferences: SharedPreferences?, key: String, defaultValue: String): String {
        var value = defaultValue
        try {
            value = sharedPreferences?.getString(key, defaultValue) ?: defaultValue
        } catch (e: Exception) {
        }
        return value
    }

    /**
     * 持久化点击的角标
     */
    fun saveClickedCornerMark(context: Context?, cornerMark: String?) {
        if (context == null || cornerMark.isNullOrBlank()) return
        // 说明当前已经点击过
        var saveText = getSharedPrefs(context).getString(clickedCornerMarkKey, "")
        getSharedPrefs(context).putLong(clickedCornerMarkDateKey, System.currentTimeMillis())
        // Matching is by whole space-separated mark, so only an identical saved mark counts as
        // saved; the date above is refreshed even when nothing new is added.
        if (containsMark(saveText, cornerMark)) return
        // Drops the oldest mark first, so the list ends up holding at most five marks.
        val trimmedStr = trimLeadingToken(saveText)
        // A blank or missing list comes back as "", so the new mark becomes the whole list with no
        // leading space.
        if (trimmedStr.isNullOrEmpty()) {
            saveText = cornerMark
        } else {
            saveText = "$trimmedStr $cornerMark"
        }
        getSharedPrefs(context).putString(clickedCornerMarkKey, saveText ?: "")
    }

    /**
     * Removes the first token only when there are five or more. For example, "a b c d e" becomes
     * "b c d e", and appending "f" then gives "b c d e f". A list of four tokens is returned
     * trimmed but otherwise unchanged.
     */
    private fun trimLeadingToken(value: String?): String? {
        if (value.isNullOrBlank()) return ""
        try {
            val trimmed = value.trim()
            if (trimmed.isBlank()) return ""

            val tokens = trimmed.split(" ")
            return if (tokens.size >= 5)
                // Cuts the text just after the first space, which is the first token plus its
                // separator.
                trimmed.substring(tokens[0].length + 1, trimmed.length)
            else
                trimmed
        } catch (ex: Exception) {

        }
        // Reached only when an exception is thrown, in which case the untrimmed input is returned.
        return value
    }

    //根据存的日期，如果过了一天，需要把存的点击clean掉
    fun clearIfNotToday(context: Context?) {
        // With a null context, or when no save has ever happened, the date is 0, which is not
        // today. The clear is then attempted, but it does nothing without a context.
        if (!getClickedDate(context).isToday()) {
            clearClickedCornerMarks(context)
        }
    }

    /**
     * 清楚点击的角标
     */
    fun clearClickedCornerMarks(context: Context?) {
        if (context != null) {
            // Only the marks are removed. The saved date stays and is refreshed by the next save.
            getSharedPrefs(context).remove(clickedCornerMarkKey)
        }
    }

    private fun getClickedDate(context: Context?): Long {
        return if (context == null) 0 else getSharedPrefs(context).getLong(clickedCornerMarkDateKey, 0L)
    }


    /**
     * 判断某个角标是否被点击过
     */
    fun isCornerMarkClicked(context: Context?, cornerMark: String?): Boolean {
        if (cornerMark == null || context == null) return false
        val savedValue = getSharedPrefs(context).getString(clickedCornerMarkKey, "")
        // Whole-mark match, the same check saveClickedCornerMark uses.
        return containsMark(savedValue, cornerMark)
    }

    /**
     * True when cornerMark is one of the space-separated marks in savedValue, e.g. "ab" is found
     * in "x ab" but not in "abc".
     */
    private fun containsMark(savedValue: String?, cornerMark: String): Boolean {
        return savedValue != null && " $savedValue ".contains(" $cornerMark ")
    }

}
