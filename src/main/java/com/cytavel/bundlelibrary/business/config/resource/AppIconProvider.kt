package com.cytavel.bundlelibrary.business.config.resource

/**
 * The small icon of the app's notifications: the launcher icon that the host app supplies.
 */
class AppIconProvider private constructor() {

    fun getSmallIcon(): Int = AppResourceManager.getResource().getLauncherIconRes()

    companion object {
        private val INSTANCE = AppIconProvider()

        @JvmStatic
        fun getInstance(): AppIconProvider = INSTANCE
    }
}
