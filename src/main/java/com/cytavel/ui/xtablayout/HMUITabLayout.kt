package com.cytavel.ui.xtablayout

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout

/**
 * 标题栏里的切换标签栏，沿用 Material TabLayout 的全部能力
 * （选中指示器颜色、标签文字颜色、添加和选中标签等）。
 */
open class HMUITabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.tabStyle
) : TabLayout(context, attrs, defStyleAttr)
