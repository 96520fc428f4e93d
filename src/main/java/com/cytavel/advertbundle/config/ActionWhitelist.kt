/*
 * Limits events to a fixed whitelist of two action names.
 */
package com.cytavel.advertbundle.config

/**
 * 事件白名单配置
 */
internal object ActionWhitelist {

    /**
     * 派单
     */
    private const val ACTION_DISTRIBUTE = "activity.dispatcher.distribute"

    /**
     * 广告资源拉取
     */
    private const val ACTION_RESOURCES = "advertising.ebike.resources"

    /**
     * 事件的白名单
     */
    private val actions = arrayListOf(ACTION_DISTRIBUTE, ACTION_RESOURCES)

    /**
     * Exact, case-sensitive match; any other string is rejected.
     */
    fun isAllowed(action: String): Boolean = actions.contains(action)
}
