/*
 * Stores tab data across launches in one preferences file, with separate keys for tab info, shown
 * guids and skin. A tab info entity can be preloaded into memory, so a later loadTabInfo returns
 * it and marks the cache as used; otherwise each load parses preferences again. The guid list is
 * read into memory once and written back whole each time a new guid is recorded. Skin saves, loads
 * and clears run on the IO dispatcher in a scope that is created on first use, and loaded skins
 * reach the listener on the main dispatcher. release cancels pending skin work, and the next skin
 * call creates a new scope.
 */
package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.middleware.tablibrary.entity.NewTabSkin
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoConfig
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.listener.SkinResultListener
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.publicbundle.util.JsonUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object TabInfoCache {

    private const val TAB_INFO_SP = "CACHE_TAB_INFO_SP"
    private const val TAB_INFO_KEY = "CACHE_TAB_INFO_KEY"
    private const val TAB_ITEM_SHOW_KEY = "CACHE_TAB_ITEM_SHOW_KEY"
    private const val NEW_SKIN_TABS_BG_KEY = "CACHE_NEW_SKIN_TABS_BG_KEY"
    /**
     * Trim threshold for the shown-guid list; only a list with more than this many entries loses
     * its oldest entry before a new guid is added, so the list settles at 101 entries.
     */
    private const val MAX_GUID_COUNT = 100

    /**
     * 缓存的TabInfoConfig
     */
    private var tabInfoConfig: TabInfoConfig? = null

    /**
     * 缓存的TabInfoEntity
     */
    private var tabInfoEntity: TabInfoEntity? = null

    /**
     * 本次启动期内是否使用过预缓存
     */
    private var usedCache = false

    var tabPending = false

    var tabRefreshed = false

    var currentTab: TabInfo? = null

    var tabSelected = false

    private var scope: ScopeHolder? = null

    /**
     * True only after loadTabInfo has returned the in-memory entity filled by preloadTabInfo.
     */
    val isCacheUsed: Boolean
        get() = usedCache

    fun containsGuid(context: Context?, guid: String?): Boolean {
        if (context == null || guid == null) {
            return false
        }
        // The stored config is parsed only while no in-memory copy exists; later calls use the
        // copy that recordGuid updates.
        if (tabInfoConfig == null) {
            val showConfig = PreferenceHelper.getInstance(context, TAB_INFO_SP).getString(TAB_ITEM_SHOW_KEY)
            tabInfoConfig = JsonUtils2.fromJson(showConfig, TabInfoConfig::class.java)
        }
        return tabInfoConfig?.guidList?.contains(guid) ?: false
    }

    fun recordGuid(context: Context?, guid: String?) {
        if (context == null || guid == null) {
            return
        }
        if (tabInfoConfig == null) {
            val showConfig = PreferenceHelper.getInstance(context, TAB_INFO_SP).getString(TAB_ITEM_SHOW_KEY)
            tabInfoConfig = JsonUtils2.fromJson(showConfig, TabInfoConfig::class.java)
        }
        // With no stored config, a fresh TabInfoConfig is used for this call only and is not kept
        // in memory.
        val config = tabInfoConfig ?: TabInfoConfig()
        if (config.guidList?.contains(guid) == true) {
            return
        }
        // Example: with 101 guids stored, index 0 (the oldest) is removed and the new guid is
        // appended, leaving 101.
        if ((config.guidList?.size ?: 0) > MAX_GUID_COUNT) {
            config.guidList?.removeAt(0)
        }
        config.guidList?.add(guid)
        // The whole config is serialized and overwrites the stored value, not just the new guid.
        PreferenceHelper.getInstance(context, TAB_INFO_SP).putString(TAB_ITEM_SHOW_KEY, JsonUtils2.toJson(config))
    }

    fun loadTabInfo(context: Context?): TabInfoEntity? {
        val cached = tabInfoEntity
        if (cached != null) {
            usedCache = true
            return cached
        }
        if (context == null) {
            return null
        }
        // The value read here is not kept in memory, so each call without a preload parses
        // preferences again and leaves isCacheUsed false.
        return readTabInfoFromSp(context)
    }

    private fun readTabInfoFromSp(context: Context?): TabInfoEntity? {
        if (context != null) {
            val catchedTabInfo = PreferenceHelper.getInstance(context, TAB_INFO_SP).getString(TAB_INFO_KEY)
            if (catchedTabInfo != null) {
                return JsonUtils2.fromJson(catchedTabInfo, TabInfoEntity::class.java)
            }
        }
        return null
    }

    fun preloadTabInfo(context: Context?) {
        if (context != null) {
            // Replaces the in-memory entity, with null when nothing is stored.
            tabInfoEntity = readTabInfoFromSp(context)
        }
    }

    fun saveTabInfo(context: Context?, tabInfoEntity: TabInfoEntity?) {
        if (context != null && tabInfoEntity != null) {
            PreferenceHelper.getInstance(context, TAB_INFO_SP)
                .putString(TAB_INFO_KEY, JsonUtils2.toJson(tabInfoEntity))
        }
    }

    fun saveSkin(context: Context?, newTabSkin: NewTabSkin?) {
        if (scope == null) {
            scope = ScopeHolder()
        }
        // The write is launched and not awaited, so saveSkin returns before the value is stored.
        scope?.launch(Dispatchers.IO) {
            if (context != null && newTabSkin != null) {
                PreferenceHelper.getInstance(context, TAB_INFO_SP)
                    .putString(NEW_SKIN_TABS_BG_KEY, JsonUtils2.toJson(newTabSkin))
            }
        }
    }

    fun loadSkin(context: Context?, listener: SkinResultListener?) {
        if (scope == null) {
            scope = ScopeHolder()
        }

        scope?.launch(Dispatchers.IO) {
            try {
                if (context != null) {
                    var skin: NewTabSkin? = null
                    val str = PreferenceHelper.getInstance(context, TAB_INFO_SP).getString(NEW_SKIN_TABS_BG_KEY)
                    // A missing or empty value leaves skin null, and the listener still receives
                    // null.
                    if (!TextUtils.isEmpty(str)) {
                        skin = JsonUtils2.fromJson(str, NewTabSkin::class.java)
                    }
                    // The listener runs on the main dispatcher; with a null context it is never
                    // called.
                    withContext(Dispatchers.Main) { listener?.onResult(skin) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) { listener?.onResult(null) }
            }
        }
    }

    fun clearSkin(context: Context?) {
        if (scope == null) {
            scope = ScopeHolder()
        }

        scope?.launch(Dispatchers.IO) {
            if (context != null) {
                PreferenceHelper.getInstance(context, TAB_INFO_SP)
                    .remove(NEW_SKIN_TABS_BG_KEY)
            }
        }
    }

    fun release() {
        // Cancels pending skin work; the next saveSkin, loadSkin or clearSkin creates a new scope.
        scope?.cancel()
        scope = null
    }

}
