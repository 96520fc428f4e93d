/*
 * Single-method mapping from one position to another, usable as a lambda.
 */
package com.cytavel.library.lego.core

// Position 映射接口
fun interface PositionMapper {
    fun mapPosition(position: Int): Int
}
