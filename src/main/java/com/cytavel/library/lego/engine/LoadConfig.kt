/*
 * Bundles the preload settings: an on/off switch, auto refresh, how many items to preload (1 by
 * default) and an optional ModuleCache.
 */
package com.cytavel.library.lego.engine

import com.cytavel.library.lego.engine.pagepreload.ModuleCache

/*************************************
描述：配置
 *************************************/
class LoadConfig(
    /**
     * 是否开启
     */
    var enabled: Boolean = true,
    /**
     * 开启自动刷新
     */
    var autoRefresh: Boolean = false,
    /**
     * 预加载数量
     */
    var preloadCount: Int = 1,
    /**
     * 模块缓存
     */
    var loader: ModuleCache? = null,
) {
    /**
     * These type constants tell local loading apart from remote loading; nothing in this class
     * reads them.
     */
    companion object {
        const val TYPE_LOCAL = 1
        const val TYPE_REMOTE = 2
    }
}
