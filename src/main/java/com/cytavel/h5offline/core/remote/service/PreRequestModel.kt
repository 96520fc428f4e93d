/*
 * Mutable holder for a page's native request: url, method, header and body, all nullable strings.
 * Header holds one key/value pair.
 */
package com.cytavel.h5offline.core.remote.service

/**
 * 页面原生请求的信息
 */
data class PreRequestModel(
    // 请求地址
    var url: String? = null,
    // 请求方式
    var method: String? = null,
    // Header
    var header: String? = null,
    // Body
    var body: String? = null
) {

    data class Header(
        var key: String? = null,
        var value: String? = null
    )

}
