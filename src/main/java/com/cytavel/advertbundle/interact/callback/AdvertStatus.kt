package com.cytavel.advertbundle.interact.callback

/**
 * Status passed to AdvertStateHandler.handleStatus.
 */
interface AdvertStatus {
    /** 客户端页面标识 */
    fun getPageName(): String

    /** 返回广告是否加载完成 */
    fun isLoaded(): Boolean

    /** 返回广告是否过期 */
    fun isExpired(): Boolean
}
