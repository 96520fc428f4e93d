/*
 * Caches announcement lists for each scene as JSON strings in a dedicated preference file, using
 * Gson to write and read them. saveAnnouncements serialises a list under a key derived from the
 * scene, and loadAnnouncements parses it back. Both sides must use the same scene number.
 */
package com.cytavel.library.announcement

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.android.component.logger.core.Logger2
import com.cytavel.library.announcement.model.AnnouncementModel
import com.cytavel.publicbundle.preference.PreferenceHelper

/**
 * 缓存工具类
 */
class CacheHelper constructor(context: Context) {

    private val spHandle: PreferenceHelper = PreferenceHelper.newInstance(
        context,
        NETWORK_CACHE_SP
    )

    companion object {
        //缓存的sp文件名字
        const val NETWORK_CACHE_SP = "sp_announcement_network_cache"

        //缓存的key前缀
        private const val CACHE_KEY_PREFIX = "key_announcement_cache"
    }

    fun saveAnnouncements(
        scene: Int,
        list: List<AnnouncementModel?>?
    ) {
        // A null or empty list is never written, so the list cached earlier for that scene stays
        // in place.
        if (list.isNullOrEmpty())
            return
        putObject(cacheKey(scene), list)
    }

    fun loadAnnouncements(
        scene: Int
    ): List<AnnouncementModel>? {
        return readList(
            cacheKey(scene), AnnouncementModel::class.java
        )
    }

    private fun cacheKey(scene: Int): String {
        // Scene 5 gives "key_announcement_cache#5".
        return "$CACHE_KEY_PREFIX#$scene"
    }

    private fun putObject(key: String, value: Any?) {
        if (value == null)
            return
        // A serialisation or storage failure is ignored, and the old entry, if any, remains.
        try {
            spHandle.putString(
                key,
                Gson().toJson(value)
            )
        } catch (ignore: Exception) {
        }

    }

    /**
     * Returns null when nothing is stored or parsing fails. TypeToken.getParameterized builds a
     * List<T> type so that Gson produces typed elements rather than generic maps.
     */
    private fun <T> readList(key: String, clazz: Class<T>): List<T>? {
        val data =
            spHandle.getString(key)
        if (data.isNullOrEmpty())
            return null
        return try {
            Gson().fromJson(
                data,
                TypeToken.getParameterized(
                    List::class.java,
                    clazz
                ).type
            )
        } catch (exception: Exception) {
            Logger2.e(NETWORK_CACHE_SP, exception.message)
            null
        }

    }


}
