package com.cytavel.viewkit.atom.radioxbox

import android.graphics.Canvas
import com.cytavel.viewkit.atom.radioxbox.HLPHRadiobox.RadioStyle

/**
 * 策略模式
 *
 * @param S 实现[RadioStyle]接口
 * @property style [S]
 * @param radiobox [HLPHRadiobox]
 */
internal abstract class DrawStrategy<S : RadioStyle>(
    val style: S,
    val radiobox: HLPHRadiobox
) {
    /**
     * 刷新
     */
    abstract fun refresh()

    /**
     * 当前style下是否可用
     */
    abstract fun isEnabledForStyle(): Boolean

    /**
     * Default does nothing; strategies that animate or track the checked state override it.
     */
    open fun onCheckedChanged(isChecked: Boolean) {}

    /**
     * 绘制
     */
    abstract fun draw(canvas: Canvas)
}
