/*
 * Contract for loading adverts by id, either with a set listener or with a timeout and a listener
 * of its own, and for dismissing and destroying them.
 */
package com.cytavel.advertbundle.interact.callback

/**
 * 统一广告加载协议
 * 定义广告资源申请的标准契约
 */
interface AdvertLoader {
    // 设置监听器
    fun setListener(listener: AdvertListener)
    fun load(advertId: String)

    // 支持超时控制的加载
    fun loadWithTimeout(advertId: String, timeoutMillis: Long, listener: ExtendedAdvertListener)

    fun destroy()

    fun dismiss(advertId: String)
}
