/*
 * Defines the contract for dialog builders: apply a theme, then build.
 */
package com.cytavel.viewkit.composite.dialog.builder

import android.app.Dialog
import com.cytavel.viewkit.theme.Theme

interface DialogBuilder {
    fun build(): Dialog
    fun applyTheme(theme: Theme): DialogBuilder
}
