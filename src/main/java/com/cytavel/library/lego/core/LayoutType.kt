package com.cytavel.library.lego.core

/**
 * 泳道布局类型: how the cards of one lane are laid out.
 */
enum class LayoutType {
    /** 单个卡片占满一行 */
    SIMPLE,

    /** 线性泳道 */
    LINEAR,

    /** 图片线性泳道 */
    IMAGE_LINEAR,

    /** 固定网格 */
    GRID,

    /** 带头布局的网格 */
    HEADER_GRID,

    /** 瀑布流 */
    STAGGER,

    /** 按列排布 */
    COLUMN,

    /** 吸顶 */
    STICKY
}
