/*
 * Listener type taken by timed loads; it adds no callbacks, and NoOpExtendedAdvertListener is an
 * open base whose two callbacks do nothing.
 */
package com.cytavel.advertbundle.interact.callback

/**
 * 广告加载扩展监听器
 * 提供带超时控制的广告加载回调
 */
interface ExtendedAdvertListener : AdvertListener {

    open class NoOpExtendedAdvertListener : ExtendedAdvertListener {
        override fun onLoaded(advert: AdvertController) {}
        override fun onError(code: Int, msg: String) {}
    }
}
