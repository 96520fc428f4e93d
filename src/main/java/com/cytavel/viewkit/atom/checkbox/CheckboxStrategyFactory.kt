package com.cytavel.viewkit.atom.checkbox

import com.cytavel.viewkit.atom.checkbox.HLPHCheckbox.CheckboxStyle
import com.cytavel.viewkit.atom.checkbox.render.AnimatedTickCheckboxRenderer
import com.cytavel.viewkit.atom.checkbox.render.CrossCheckboxRenderer
import com.cytavel.viewkit.atom.checkbox.render.TickCheckboxRenderer

/**
 * 根据样式创建绘制策略
 */
fun createDrawStrategy(
    checkBox: HLPHCheckbox,
    style: CheckboxStyle
): CheckboxDrawStrategy<*> = createStrategyFor(checkBox, style)

/**
 * 根据不同样式, 选择绘制
 * @param style 当前的样式
 */
private fun createStrategyFor(
    checkBox: HLPHCheckbox,
    style: CheckboxStyle
): CheckboxDrawStrategy<*> = when (style) {
    is CheckboxStyle.Normal -> AnimatedTickCheckboxRenderer(style, checkBox)
    is CheckboxStyle.Lock -> TickCheckboxRenderer(style, checkBox)
    is CheckboxStyle.Disable -> CrossCheckboxRenderer(style, checkBox)
}
