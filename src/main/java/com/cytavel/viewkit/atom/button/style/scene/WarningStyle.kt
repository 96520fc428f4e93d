/*
 * Sets warning-scene colors. Unlike the danger and primary scenes, the PRIMARY type here uses a
 * solid fill, warning secondary, rather than a gradient. SECONDARY gets a hlph_gray_9 fill with a
 * warning-secondary outline, and AUXILIARY gets the warning auxiliary fill.
 */
package com.cytavel.viewkit.atom.button.style.scene

import android.content.Context
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.HeightEnum
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.TypeEnum
import com.cytavel.viewkit.atom.button.style.ButtonStyle

open class WarningStyle(theme: Theme, height: HeightEnum, typeEnum: TypeEnum) :
    ButtonStyle(height, theme, typeEnum)
{
    override fun createBackground(context: Context) = super.createBackground(context).apply {
        when (typeEnum) {
            // setColor gives a solid fill, so the LEFT_RIGHT orientation set by the base class has
            // no visible effect here.
            TypeEnum.PRIMARY -> {
                setColor(
                    ContextCompat.getColor(context, theme.paletteSet().warning().secondary)
                )
            }
            TypeEnum.SECONDARY -> {
                setColor(
                    ContextCompat.getColor(context, R.color.hlph_gray_9)
                )
                // The outline uses the same warning secondary as the PRIMARY fill, with a width of
                // strokeWidth truncated to Int.
                setStroke(
                    strokeWidth.toInt(),
                    ContextCompat.getColor(context, theme.paletteSet().warning().secondary)
                )
            }
            TypeEnum.AUXILIARY -> {
                setColor(
                    ContextCompat.getColor(context, theme.paletteSet().warning().auxiliary)
                )
            }
        }
        // Applied after every branch. The label picks the style's height-based radius rather than
        // the drawable's property.
        cornerRadius = this@WarningStyle.cornerRadius
    }

    override val textColor: Int
        get() {
            // Outline and fill use warning secondary, but SECONDARY and AUXILIARY text use warning
            // primary. PRIMARY text is onPrimary.
            return when (typeEnum) {
                TypeEnum.PRIMARY -> theme.neutralPalette().onPrimary
                TypeEnum.SECONDARY -> theme.paletteSet().warning().primary
                TypeEnum.AUXILIARY -> theme.paletteSet().warning().primary
            }
        }
}
