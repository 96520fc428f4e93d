package com.cytavel.vehicle.ui.richtextview

/**
 * 图片对齐方式: where an image sits against its line of text.
 */
enum class ImageAlignType(val type: Int) {
    TOP(0),
    CENTER(1),
    BOTTOM(2),
}
