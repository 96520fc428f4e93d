package com.cytavel.ui.selectable

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * 可选中的 RelativeLayout（如底部 Tab 的一项）：setSelected 的选中状态会传给所有子 View，
 * 子 View 的 selector 背景、文字颜色随之切换。
 */
open class HMUISelectableRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)
