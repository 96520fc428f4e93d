/*
 * Picks PrimaryStyle's accent value: the accent palette's primary entry when the theme is a
 * GreenScheme, and its secondary entry for any other theme.
 */
package com.cytavel.viewkit.atom.button.style.scene

import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.palette.GreenScheme

object ButtonColorUtils {

    fun resolveColor(theme: Theme): Int {
        return pickColor(theme)
    }

    private fun pickColor(theme: Theme): Int {
        return if (theme is GreenScheme)
            theme.accentPalette().primary
        else
            theme.accentPalette().secondary
    }
}
