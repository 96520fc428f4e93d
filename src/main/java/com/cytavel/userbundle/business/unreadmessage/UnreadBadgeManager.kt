package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import com.blankj.utilcode.util.Utils
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.userbundle.observer.model.entity.BadgerLiveData

/**
 * The unread-message badge: the message centre's unread count ("unReadNums") plus the unread
 * activity messages ("unReadActivityNums"), both kept in the default preferences, posted to
 * BadgerLiveData for the launcher badge.
 */
object UnreadBadgeManager {
    private const val KEY_UNREAD_MESSAGES = "unReadNums"
    private const val KEY_UNREAD_ACTIVITY_MESSAGES = "unReadActivityNums"

    @JvmStatic
    fun updateBadge(context: Context) {
        val prefs = PreferenceHelper.getInstance(context)
        val count = prefs.getInt(KEY_UNREAD_MESSAGES, 0) + prefs.getInt(KEY_UNREAD_ACTIVITY_MESSAGES, 0)
        BadgerLiveData.getInstance().postValue(count)
    }

    /** Clears both counts, e.g. on logout, so the next user starts without the old badge. */
    @JvmStatic
    fun resetUnreadCounts() {
        val context = Utils.getApp()
        val prefs = PreferenceHelper.getInstance(context)
        prefs.put(KEY_UNREAD_MESSAGES, 0)
        prefs.put(KEY_UNREAD_ACTIVITY_MESSAGES, 0)
        updateBadge(context)
    }
}
