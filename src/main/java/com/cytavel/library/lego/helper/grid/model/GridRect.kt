package com.cytavel.library.lego.helper.grid.model

import java.io.Serializable

/**
 * Four edge sizes of a grid module (margin or padding), as unscaled design values; GridScreenUtils
 * scales them against the screen width. A missing edge counts as 0 there.
 */
data class GridRect(
    var left: Int? = null,
    var top: Int? = null,
    var right: Int? = null,
    var bottom: Int? = null
) : Serializable
