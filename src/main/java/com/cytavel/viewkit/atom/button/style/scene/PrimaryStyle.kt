/*
 * Sets primary-scene colors. PRIMARY gets a blue gradient fill, SECONDARY gets a hlph_gray_9 fill
 * with an accent outline, and AUXILIARY gets a flat accent auxiliary fill. The outline and the
 * non-PRIMARY text both go through ButtonColorUtils, so they follow its GreenScheme rule.
 */
package com.cytavel.viewkit.atom.button.style.scene

import android.content.Context
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.HeightEnum
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.TypeEnum
import com.cytavel.viewkit.atom.button.style.ButtonStyle

open class PrimaryStyle(theme: Theme, height: HeightEnum, typeEnum: TypeEnum) :
    ButtonStyle(height, theme, typeEnum)
{
    override fun createBackground(context: Context) = super.createBackground(context).apply{
        when (typeEnum) {
            TypeEnum.PRIMARY -> {
                // Each id in blueGradient is resolved in list order and drawn from left to right.
                // Setting colors makes the drawable a gradient instead of a solid fill.
                colors = theme.blueGradient().map {
                    ContextCompat.getColor(context, it)
                }.toIntArray()
            }
            TypeEnum.SECONDARY -> {
                setColor(ContextCompat.getColor(context, R.color.hlph_gray_9))
                setStroke(
                    strokeWidth.toInt(),
                    ContextCompat.getColor(context, ButtonColorUtils.resolveColor(theme))
                )
            }
            TypeEnum.AUXILIARY -> {
                setColor(
                    ContextCompat.getColor(context, theme.accentPalette().auxiliary)
                )
            }
        }
        // The label reads the style's height-based radius rather than the drawable's own
        // cornerRadius property.
        cornerRadius = this@PrimaryStyle.cornerRadius
    }

    override val textColor: Int
        get() {
            return when (typeEnum) {
                TypeEnum.PRIMARY -> theme.neutralPalette().onPrimary
                // Returns the same accent value used for the SECONDARY outline, without passing it
                // through getColor.
                TypeEnum.SECONDARY -> ButtonColorUtils.resolveColor(theme)
                TypeEnum.AUXILIARY -> ButtonColorUtils.resolveColor(theme)
            }
        }
}
