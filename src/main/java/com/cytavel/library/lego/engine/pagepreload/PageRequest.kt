/*
 * Page request: a page key, an optional subset of module keys and an untyped extra.
 */
package com.cytavel.library.lego.engine.pagepreload

class PageRequest(
    /**
     * 请求的页面Key
     */
    var pageKey: String,
    /**
     * 该请求只请求特定的模块
     */
    var moduleKeyList: Array<String>? = null
) {
    var extra: Any? = null
}
