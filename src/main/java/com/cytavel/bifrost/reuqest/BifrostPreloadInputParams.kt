/*
 * Preload input fields. Each field defaults to an empty string and may also be null.
 */
package com.cytavel.bifrost.reuqest

class BifrostPreloadInputParams(
    val cityCode: String? = "",
    val os: String? = "",
    val platform: String? = ""
)
