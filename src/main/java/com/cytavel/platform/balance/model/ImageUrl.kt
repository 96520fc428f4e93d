/*
 * Holds two remote image paths, one for empty states and one for error states.
 */
package com.cytavel.platform.balance.model

object ImageUrl {

    const val COMMON_EMPTY = "https://resource.cdn.example/balance_common_empty.png"

    const val COMMON_ERROR = "https://resource.cdn.example/balance_common_error.webp"
}
