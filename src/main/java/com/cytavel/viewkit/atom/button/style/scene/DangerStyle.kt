/*
 * Sets danger-scene colors for each button type. PRIMARY gets a red gradient fill, SECONDARY gets
 * a hlph_gray_9 fill with a danger-colored outline, and AUXILIARY gets a flat danger auxiliary
 * fill. Sizes come unchanged from ButtonStyle.
 */
package com.cytavel.viewkit.atom.button.style.scene

import android.content.Context
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.HeightEnum
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.TypeEnum
import com.cytavel.viewkit.atom.button.style.ButtonStyle

open class DangerStyle(theme: Theme, height: HeightEnum, typeEnum: TypeEnum) :
    ButtonStyle(height, theme, typeEnum)
{
    /**
     * Palette entries are handled as color resource ids and resolved with ContextCompat.getColor
     * against the given context.
     */
    override fun createBackground(context: Context) = super.createBackground(context).apply{
        when (typeEnum) {
            TypeEnum.PRIMARY -> {
                // Each id in redGradient is resolved in list order, and the base orientation lays
                // the colors out from left to right.
                colors = theme.redGradient().map {
                    ContextCompat.getColor(context, it)
                }.toIntArray()
            }
            TypeEnum.SECONDARY -> {
                setColor(ContextCompat.getColor(context, R.color.hlph_gray_9))
                setStroke(
                    strokeWidth.toInt(),
                    ContextCompat.getColor(context, theme.paletteSet().danger().secondary)

                )
            }
            TypeEnum.AUXILIARY -> {
                setColor(
                    ContextCompat.getColor(context, theme.paletteSet().danger().auxiliary)
                )
            }
        }
        // The label is required: inside apply, an unqualified cornerRadius would refer to the
        // drawable's own property rather than the style's value.
        cornerRadius = this@DangerStyle.cornerRadius
    }

    override val textColor: Int
        get() {
            // This when expression has no else branch, so it compiles only because TypeEnum has
            // exactly these three values. A new value needs a branch here.
            return when (typeEnum) {
                TypeEnum.PRIMARY -> theme.neutralPalette().onPrimary
                // Returns the palette value as it is, without getColor. createBackground passes
                // this same value to getColor as a resource id.
                TypeEnum.SECONDARY -> theme.paletteSet().danger().secondary
                TypeEnum.AUXILIARY -> theme.paletteSet().danger().secondary
            }
        }
}
