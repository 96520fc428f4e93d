package com.cytavel.library.lego.protocol

/**
 * Where the module data handed to the cards came from.
 */
enum class LegoDataSource {
    /** 本地缓存 */
    CACHE_DATA_SOURCE,

    /** 网络 */
    NET_DATA_SOURCE,

    /** 页面主动填充 */
    FILL_DATA_SOURCE
}
