/*
 * Reads the hot-splash white list once from the "Platform" config store and answers lookups
 * against it: minimum pause, per-activity and per-fragment entries, and page unit ids. Each lookup
 * shares one lazily built model, so the store is read only on first use.
 */
package com.cytavel.advertbundle.splash.hotsplash

import com.cytavel.advertbundle.model.WhiteListModel
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.getObject

internal object SplashWhiteList {

    /**
     * A missing key or any throwable while reading falls back to an empty default model, so
     * callers never see an error here.
     */
    private val whiteListModel by lazy {
        val configStore = ConfigCenterManager.getInstance().getConfig("Platform")
        try {
            configStore.getObject("hot_splash_white_list", WhiteListModel::class.java)
                ?: WhiteListModel()
        } catch (e: Throwable) {
            WhiteListModel()
        }
    }


    @JvmName("readWhiteListModel")
    private fun getWhiteListModel() = whiteListModel


    /**
     * 返回最小的开屏停顿时间（毫秒）
     */
    fun getMinDurationMillis() = getWhiteListModel().minDuration * 1000


    /**
     * 返回某个activity在白名单中对应的配置
     */
    fun getActivityName(
        activityName: String,
    ) = getWhiteListModel().activitys[activityName]


    /**
     * 返回某个fragment在白名单中对应的配置
     */
    fun getFragmentName(
        fragmentName: String,
    ) = getWhiteListModel().fragments[fragmentName]


    /**
     * pageUnitId在白名单中时返回它本身，否则返回null
     */
    fun filterPageUnitId(pageUnitId: String?): String? {
        // Null and blank ids such as " " are rejected before the list is checked.
        if (
            pageUnitId == null ||
            pageUnitId.isBlank()
        ) return null

        if (!getWhiteListModel().pageUnitIDs.contains(pageUnitId)) return null

        return pageUnitId
    }

}
