package com.cytavel.magiccube.model

/**
 * The unit of a DSL size: pixels (rpx values already scaled to px) or a percentage of the parent.
 */
enum class MagicUnit {
    PIXEL,
    PERCENT
}
