/*
 * Creates the four dialog builder kinds with one shared pattern: construct the builder with the
 * context, assign the theme, then run the optional configuration lambda with the builder as
 * receiver and return that builder. No dialog is created here; callers still call build() on the
 * result.
 */
package com.cytavel.viewkit.composite.dialog

import android.content.Context
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.composite.dialog.builder.CommonDialogBuilder
import com.cytavel.viewkit.composite.dialog.builder.DialogWithContractBuilder
import com.cytavel.viewkit.composite.dialog.builder.DialogWithCustomViewBuilder
import com.cytavel.viewkit.composite.dialog.builder.DialogWithIconBuilder

object DialogBuilders {

    fun common(
        context: Context, theme: Theme, function: (CommonDialogBuilder.() -> Unit)? = null
    ): CommonDialogBuilder {
        // The theme is set before the lambda runs, so a setTheme call inside the lambda replaces
        // the one passed in, and a null lambda leaves only the theme configured.
        return CommonDialogBuilder(context).setTheme(theme).apply { function?.invoke(this) }
    }

    fun withIcon(
        context: Context, theme: Theme, function: (DialogWithIconBuilder.() -> Unit)? = null
    ): DialogWithIconBuilder {
        return DialogWithIconBuilder(context).setTheme(theme).apply { function?.invoke(this) }
    }

    fun withCustomView(
        context: Context, theme: Theme, function: (DialogWithCustomViewBuilder.() -> Unit)? = null
    ): DialogWithCustomViewBuilder {
        return DialogWithCustomViewBuilder(context).setTheme(theme).apply { function?.invoke(this) }
    }

    fun withContract(
        context: Context, theme: Theme, function: (DialogWithContractBuilder.() -> Unit)? = null
    ): DialogWithContractBuilder {
        return DialogWithContractBuilder(context).setTheme(theme).apply { function?.invoke(this) }
    }
}
