/*
 * Keeps one shared cached app list in a lazily created singleton, where a null list and an empty
 * list both count as having no cache.
 */
package com.cytavel.bifrost.manager

class BifrostAppsManager {

    // 缓存的app列表
    var appList: List<String>? = null

    fun hasCachedApps(): Boolean {
        return appList != null && appList!!.isNotEmpty()
    }

    companion object {
        val instance: BifrostAppsManager
                by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
                    BifrostAppsManager()
                }
    }

}
