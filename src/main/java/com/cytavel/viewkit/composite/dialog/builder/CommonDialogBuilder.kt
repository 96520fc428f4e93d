/*
 * Collects a title, a message, two optional buttons and cancel settings through chained setters,
 * then turns them into a dialog in build(). build() picks one of two helper builders by button
 * orientation, adds the buttons in an order that depends on that orientation, and builds the
 * dialog. The button click wrappers exist before the dialog does, so each is handed the dialog
 * right after it is built. A theme must be set before build() whenever a button text is present,
 * because button content is created with theme!!.
 */
package com.cytavel.viewkit.composite.dialog.builder

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation.HORIZONTAL
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation.HORIZONTAL_REVERSE
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation.VERTICAL
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation.VERTICAL_REVERSE
import com.cytavel.viewkit.composite.dialog.util.DismissOnClickListener
import com.cytavel.viewkit.composite.dialog.util.createAccentContent
import com.cytavel.viewkit.composite.dialog.util.createThemedContent
import com.cytavel.viewkit.util.dp

/**
 * Open so it can be extended; setTheme is open too and applyTheme goes through it, so an override
 * also takes effect when the theme arrives through the DialogBuilder interface.
 */
open class CommonDialogBuilder(val context: Context) : DialogBuilder {

    private var title: CharSequence? = null
    private var message: CharSequence? = null

    private var positiveText: CharSequence? = null
    private var positiveListener: ((Dialog) -> Unit)? = null
    private var negativeText: CharSequence? = null
    private var negativeListener: ((Dialog) -> Unit)? = null

    /**
     * Both default to false; cancelable is given to the helper builder before building, while
     * canceledOnTouchOutside is set on the finished dialog.
     */
    private var cancelable: Boolean = false
    private var canceledOnTouchOutside: Boolean = false

    private var theme: Theme? = null

    /**
     * Default to true, matching the setters' dismissOnClick default; build() pairs each flag with
     * its listener in a DismissOnClickListener.
     */
    private var positiveDismiss = true
    private var negativeDismiss = true

    private var buttonOrientation: ButtonOrientation = HORIZONTAL

    override fun applyTheme(theme: Theme): DialogBuilder = setTheme(theme)

    fun setTitle(title: CharSequence?): CommonDialogBuilder {
        this.title = title
        return this
    }

    fun setMessage(message: CharSequence?): CommonDialogBuilder {
        this.message = message
        return this
    }

    /**
     * A null text means the button is not added in build() at all, even when a listener is
     * supplied.
     */
    fun setPositiveButton(
        text: CharSequence?, dismissOnClick: Boolean = true, listener: ((Dialog) -> Unit)? = null
    ): CommonDialogBuilder {
        this.positiveText = text
        this.positiveListener = listener
        this.positiveDismiss = dismissOnClick
        return this
    }

    fun setNegativeButton(
        text: CharSequence?, dismissOnClick: Boolean = true, listener: ((Dialog) -> Unit)? = null
    ): CommonDialogBuilder {
        this.negativeText = text
        this.negativeListener = listener
        this.negativeDismiss = dismissOnClick
        return this
    }

    fun setButtonOrientation(orientation: ButtonOrientation): CommonDialogBuilder {
        this.buttonOrientation = orientation
        return this
    }

    fun setCancelable(cancelable: Boolean): CommonDialogBuilder {
        this.cancelable = cancelable
        return this
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): CommonDialogBuilder {
        this.canceledOnTouchOutside = canceledOnTouchOutside
        return this
    }

    open fun setTheme(theme: Theme): CommonDialogBuilder {
        this.theme = theme
        return this
    }

    override fun build(): Dialog {
        // These wrappers are made before any dialog exists and only receive it through setDialog
        // once the helper's build() has returned.
        val calPositiveListener = DismissOnClickListener(positiveDismiss, positiveListener)
        val calNegativeListener = DismissOnClickListener(negativeDismiss, negativeListener)
        if (buttonOrientation != VERTICAL && buttonOrientation != VERTICAL_REVERSE) {
            val builder = HMUIDialogHelperV2.Builder01(context)

            title?.let { builder.setTitle(it) }
            message?.let { builder.setMessage(it) }
            builder.setCancelable(cancelable)

            // Only HORIZONTAL and HORIZONTAL_REVERSE reach this when, since the vertical values
            // take the else branch with BuilderX01; the vertical arms just make the when cover
            // every value. HORIZONTAL adds negative then positive, HORIZONTAL_REVERSE positive
            // then negative.
            when (buttonOrientation) {
                HORIZONTAL, VERTICAL_REVERSE -> {
                    negativeText?.let {
                        builder.addButton(it.createAccentContent(theme!!, calNegativeListener))
                    }
                    positiveText?.let {
                        builder.addButton(it.createThemedContent(theme!!, calPositiveListener))
                    }
                }
                HORIZONTAL_REVERSE, VERTICAL -> {
                    positiveText?.let {
                        builder.addButton(it.createThemedContent(theme!!, calPositiveListener))
                    }
                    negativeText?.let {
                        builder.addButton(it.createAccentContent(theme!!, calNegativeListener))
                    }
                }
            }

            val dialog = builder.build()
            // Only this horizontal path adjusts the message padding; the vertical dialog keeps the
            // helper's own padding.
            dialog.setContentPadding()

            calPositiveListener.setDialog(dialog)
            calNegativeListener.setDialog(dialog)

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

            return dialog
        } else {
            val builder = HMUIDialogHelperV2.BuilderX01(context)

            title?.let { builder.setTitle(it) }
            message?.let { builder.setMessage(it) }
            builder.setCancelable(cancelable)

            // Here the vertical arms are the ones that run: VERTICAL_REVERSE adds negative then
            // positive, VERTICAL adds positive then negative.
            when (buttonOrientation) {
                HORIZONTAL, VERTICAL_REVERSE -> {
                    negativeText?.let {
                        builder.addButton(it.createAccentContent(theme!!, calNegativeListener))
                    }
                    positiveText?.let {
                        builder.addButton(it.createThemedContent(theme!!, calPositiveListener))
                    }
                }
                HORIZONTAL_REVERSE, VERTICAL -> {
                    positiveText?.let {
                        builder.addButton(it.createThemedContent(theme!!, calPositiveListener))
                    }
                    negativeText?.let {
                        builder.addButton(it.createAccentContent(theme!!, calNegativeListener))
                    }
                }
            }

            val dialog = builder.build()

            calPositiveListener.setDialog(dialog)
            calNegativeListener.setDialog(dialog)

            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

            return dialog
        }
    }

    /**
     * Looks up the message view by tag and, when found, pads it 16dp left and right, 12dp top and
     * 20dp bottom; when the tag is absent nothing changes, but a view with that tag that is not a
     * TextView fails the cast.
     */
    private fun CustomAlertDialog.setContentPadding() {
        (findViewByTag("tag_content_text_view") as View?)?.let {
            (it as TextView).setPadding(dp(16), dp(12), dp(16), dp(20))
        }
    }
}
