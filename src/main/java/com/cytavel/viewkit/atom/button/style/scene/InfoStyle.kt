/*
 * Sets info-scene colors. Fills are light gray for PRIMARY and AUXILIARY, and SECONDARY gets a
 * hlph_gray_9 fill with a dark gray outline. The text color is the theme's neutral text color for
 * every type.
 */
package com.cytavel.viewkit.atom.button.style.scene

import android.content.Context
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.HeightEnum
import com.cytavel.viewkit.atom.button.HLPHUIButtonView.TypeEnum
import com.cytavel.viewkit.atom.button.style.ButtonStyle

open class InfoStyle(theme: Theme, height: HeightEnum, typeEnum: TypeEnum) :
    ButtonStyle(height, theme, typeEnum)
{
    override fun createBackground(context: Context) = super.createBackground(context).apply {
        when (typeEnum) {
            // This fill is the same as the AUXILIARY branch below. Only SECONDARY looks different,
            // because of its outline.
            TypeEnum.PRIMARY -> {
                setColor(
                    ContextCompat.getColor(context, theme.grayPalette().light)
                )
            }
            TypeEnum.SECONDARY -> {
                setColor(
                    ContextCompat.getColor(context, R.color.hlph_gray_9)
                )
                // Outline width comes from strokeWidth truncated to Int.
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
        // Runs after the when for every type, so the radius always follows the height.
        cornerRadius = this@InfoStyle.cornerRadius
    }

    override val textColor: Int
        get() {
            // Ignores typeEnum entirely, so every type gets the same neutral text.
            return theme.neutralPalette().text
        }
}
