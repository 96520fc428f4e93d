package com.cytavel.security.widget

/**
 * 形状背景控件的默认颜色
 */

/** 默认按压遮罩色：20% 黑 */
const val DEFAULT_MASK_BACKGROUND_COLOR: Int = 0x33000000

/** 默认禁用背景色：浅灰 */
const val DEFAULT_DISABLE_BACKGROUND_COLOR: Int = 0xFFCCCCCC.toInt()
