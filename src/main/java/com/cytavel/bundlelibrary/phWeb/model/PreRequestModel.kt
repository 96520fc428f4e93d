/*
 * Request holder whose fields are all nullable; unlike PreRequestList, it keeps the headers as a
 * single string.
 */
package com.cytavel.bundlelibrary.phWeb.model

data class PreRequestModel(
        var url: String? = null,
        var method: String? = null,
        var header: String? = null,
        var body: String? = null
){
    data class Header(
            var key: String? = null,
            var value: String? = null
    )
}
