package com.cytavel.magiccube.model.contractmodel.configs

/**
 * The DSL's "position" keyword as the int a layout's EnumProperty stores: "relative" is RELATIVE,
 * "absolute" is ABSOLUTE. A layout without the keyword holds null.
 */
object MagicPosition {
    @JvmField
    val RELATIVE = 0

    @JvmField
    val ABSOLUTE = 1

    fun check(position: Int?): Boolean = position == RELATIVE || position == ABSOLUTE
}
