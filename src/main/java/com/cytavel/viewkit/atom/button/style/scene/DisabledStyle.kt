/*
 * Sets disabled-scene colors from the theme's gray palette only. PRIMARY gets a dark gray fill,
 * SECONDARY gets a hlph_gray_9 fill with a dark gray outline, and AUXILIARY gets a light gray
 * fill. Text uses onPrimary for PRIMARY and dark gray for the other two types.
 */
package com.cytavel.viewkit.atom.button.style.scene

import android.content.Context
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.HeightEnum
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.TypeEnum
import com.cytavel.viewkit.atom.button.style.ButtonStyle

open class DisabledStyle(theme: Theme, height: HeightEnum, typeEnum: TypeEnum) :
    ButtonStyle(height, theme, typeEnum)
{
    override fun createBackground(context: Context) = super.createBackground(context).apply {
        when (typeEnum) {
            // setColor gives a single solid fill, so no type in this scene uses the base gradient
            // orientation.
            TypeEnum.PRIMARY -> {
                setColor(
                    ContextCompat.getColor(context, theme.grayPalette().dark)
                )
            }
            TypeEnum.SECONDARY -> {
                setColor(
                    ContextCompat.getColor(context, R.color.hlph_gray_9)
                )
                // The width is the base strokeWidth truncated to Int. The outline uses the same
                // dark gray as the PRIMARY fill.
                setStroke(
                    strokeWidth.toInt(),
                    ContextCompat.getColor(context, theme.grayPalette().dark)
                )
            }
            TypeEnum.AUXILIARY -> {
                setColor(
                    ContextCompat.getColor(context, theme.grayPalette().light)
                )
            }
        }
        // Applied after the when, so all three types get the radius chosen by height. The label
        // reads the style's radius, not the drawable's.
        cornerRadius = this@DisabledStyle.cornerRadius
    }

    override val textColor: Int
        get() {
            // SECONDARY and AUXILIARY share dark gray text, which matches the SECONDARY outline
            // color.
            return when (typeEnum) {
                TypeEnum.PRIMARY -> theme.neutralPalette().onPrimary
                TypeEnum.SECONDARY -> theme.grayPalette().dark
                TypeEnum.AUXILIARY -> theme.grayPalette().dark
            }
        }
}
