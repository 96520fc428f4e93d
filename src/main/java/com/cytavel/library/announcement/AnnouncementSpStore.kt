/*
 * Persists a carousel position for each page in a private SharedPreferences file, keyed by the
 * page number as a string. For example, page 3 is stored under "3".
 */
package com.cytavel.library.announcement

import android.content.Context
import android.util.Log
import com.cytavel.library.announcement.view.ViewStateStore

class AnnouncementSpStore : ViewStateStore {
    companion object {
        private const val SP_NAME = "hello_sp_announcement"
    }

    override fun loadPosition(context: Context, page: Int): Int {
        // A page that was never saved reads as 0.
        val position = context.getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        ).getInt(
            page.toString(), 0
        )
        Log.e("jd", "页面${page}轮播记录是--->$position")
        return position

    }

    override fun savePosition(context: Context, page: Int, position: Int) {
        val e = context.getSharedPreferences(
            SP_NAME,
            Context.MODE_PRIVATE
        ).edit()
        e.putInt(page.toString(), position)
        // apply writes to disk asynchronously, but the in-memory value updates at once, so a
        // following loadPosition sees it.
        e.apply()
    }
}
