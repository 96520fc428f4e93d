/*
 * Base for a checkbox renderer bound to one style: the view hands it drawing, layout refresh,
 * clickability and checked-state changes.
 */
package com.cytavel.viewkit.atom.checkbox

import android.graphics.Canvas
import com.cytavel.viewkit.atom.checkbox.HLPHCheckbox.CheckboxStyle

abstract class CheckboxDrawStrategy<T : CheckboxStyle>(
    val style: T,
    val checkBox: HLPHCheckbox
) {
    abstract fun draw(canvas: Canvas)
    abstract fun updateLayout()
    abstract fun isClickable(): Boolean

    /**
     * 处理勾选状态变化（可选）
     */
    open fun onCheckedChanged(newState: Boolean) {}
}
