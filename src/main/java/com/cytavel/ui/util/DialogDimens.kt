package com.cytavel.ui.util

import com.hello.rover.R

/**
 * 弹窗的默认资源：按钮背景、按钮文字颜色和弹窗背景
 *
 * ContentOptions 借用 leftMargin / rightMargin 保存填充按钮的背景资源和文字颜色资源。
 */
object DialogDimens {
    /** 填充按钮的默认背景 */
    @JvmField
    val defaultLeftMargin: Int = R.drawable.hmui_button_fill_bg_selector_v2

    /** 填充按钮的默认文字颜色 */
    @JvmField
    val defaultRightMargin: Int = R.color.hmui_button_fill_text_selector

    /** 弹窗背景 */
    @JvmField
    val DIALOG_BACKGROUND: Int = R.drawable.hmui_dialog_bg
}
