package com.cytavel.ui.model.entity

/**
 * 字体类型，path 为字体在 assets 中的路径
 */
enum class TypefacesType(val path: String) {
    DIN_ALTERNATE("DINAlternate.ttf")
}
