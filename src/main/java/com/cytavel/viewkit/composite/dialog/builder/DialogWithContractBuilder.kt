/*
 * Builds a dialog with a title, a message, a run of clickable contract texts and up to two
 * buttons, all through the Builder05 helper. Setters only store values; build() feeds them to the
 * helper, links the button click wrappers to the finished dialog, and then makes the contract text
 * view respond to taps on its spans. Only horizontal button orientations are accepted, and a
 * vertical one makes build() throw. As in the common builder, a theme must be set whenever a
 * button text is present.
 */
package com.cytavel.viewkit.composite.dialog.builder

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.View
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.ui.widget.HMUIPartClickView
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation.HORIZONTAL
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation.HORIZONTAL_REVERSE
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation.VERTICAL
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation.VERTICAL_REVERSE
import com.cytavel.viewkit.composite.dialog.util.ClickableSpanMovementMethod
import com.cytavel.viewkit.composite.dialog.util.DismissOnClickListener
import com.cytavel.viewkit.composite.dialog.util.buildSpannedText
import com.cytavel.viewkit.composite.dialog.util.createAccentContent
import com.cytavel.viewkit.composite.dialog.util.createThemedContent

class DialogWithContractBuilder(val context: Context) : DialogBuilder {

    private var title: CharSequence? = null
    private var message: CharSequence? = null

    /**
     * Each pair holds a contract text and an optional click callback; while this stays null,
     * build() adds no contract content.
     */
    private var contracts: Array<out Pair<CharSequence?, ((View) -> Unit)?>>? = null

    private var positiveText: CharSequence? = null
    private var positiveListener: ((Dialog) -> Unit)? = null
    private var negativeText: CharSequence? = null
    private var negativeListener: ((Dialog) -> Unit)? = null

    private var cancelable: Boolean = false
    private var canceledOnTouchOutside: Boolean = false

    private var theme: Theme? = null

    private var positiveDismiss = true
    private var negativeDismiss = true

    private var buttonOrientation: ButtonOrientation = HORIZONTAL

    override fun applyTheme(theme: Theme): DialogBuilder = setTheme(theme)

    fun setTitle(title: CharSequence?): DialogWithContractBuilder {
        this.title = title
        return this
    }

    fun setMessage(message: CharSequence?): DialogWithContractBuilder {
        this.message = message
        return this
    }

    fun setContracts(vararg contractEntities: Pair<CharSequence?, ((View) -> Unit)?>): DialogWithContractBuilder {
        // copyOf keeps a separate array, so later writes to an array spread into the vararg do not
        // change what build() uses; the pairs themselves are still shared.
        this.contracts = contractEntities.copyOf()
        return this
    }

    fun setPositiveButton(
        text: CharSequence?,
        dismissOnClick: Boolean = true,
        listener: ((Dialog) -> Unit)? = null
    ): DialogWithContractBuilder {
        this.positiveText = text
        this.positiveListener = listener
        this.positiveDismiss = dismissOnClick
        return this
    }

    fun setNegativeButton(
        text: CharSequence?,
        dismissOnClick: Boolean = true,
        listener: ((Dialog) -> Unit)? = null
    ): DialogWithContractBuilder {
        this.negativeText = text
        this.negativeListener = listener
        this.negativeDismiss = dismissOnClick
        return this
    }

    fun setButtonOrientation(orientation: ButtonOrientation): DialogWithContractBuilder {
        this.buttonOrientation = orientation
        return this
    }

    fun setCancelable(cancelable: Boolean): DialogWithContractBuilder {
        this.cancelable = cancelable
        return this
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): DialogWithContractBuilder {
        this.canceledOnTouchOutside = canceledOnTouchOutside
        return this
    }

    fun setTheme(theme: Theme): DialogWithContractBuilder {
        this.theme = theme
        return this
    }

    override fun build(): Dialog {
        val builder = HMUIDialogHelperV2.Builder05(context)

        title?.let { builder.setTitle(it) }
        message?.let { builder.setMessage(it) }
        // The pairs are joined into one spanned text by buildSpannedText and passed with an empty
        // second string, and clicks the helper reports are routed to onContractClick.
        contracts?.let { builder.addButtons(it.buildSpannedText(), "") { view -> onContractClick(view) } }
        builder.setCancelable(cancelable)

        val calPositiveListener = DismissOnClickListener(positiveDismiss, positiveListener)
        val calNegativeListener = DismissOnClickListener(negativeDismiss, negativeListener)
        // With a single helper, the orientation either sets the button order or rejects the call:
        // HORIZONTAL adds negative then positive, HORIZONTAL_REVERSE adds positive then negative.
        when (buttonOrientation) {
            HORIZONTAL -> {
                negativeText?.let {
                    builder.addButton(it.createAccentContent(theme!!, calNegativeListener))
                }
                positiveText?.let {
                    builder.addButton(it.createThemedContent(theme!!, calPositiveListener))
                }
            }
            HORIZONTAL_REVERSE -> {
                positiveText?.let {
                    builder.addButton(it.createThemedContent(theme!!, calPositiveListener))
                }
                negativeText?.let {
                    builder.addButton(it.createAccentContent(theme!!, calNegativeListener))
                }
            }
            VERTICAL, VERTICAL_REVERSE -> {
                // Thrown before builder.build(), so no dialog is created for a vertical
                // orientation.
                throw IllegalArgumentException("ButtonOrientation.VERTICAL, ButtonOrientation.VERTICAL_REVERSE暂未在带用户自定义View的Dialog中支持")
            }
        }

        val dialog = builder.build()
        // Links the click wrappers made above to the dialog they act on, which only exists after
        // build().
        calPositiveListener.setDialog(dialog)
        calNegativeListener.setDialog(dialog)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)

        // The protocol view must be present in the built dialog, because the non-null cast throws
        // if the lookup returns null.
        val hmuiPartClickView = dialog.findViewByTag<HMUIPartClickView>("tag_content_protocol_view") as HMUIPartClickView
        val firstTextView = hmuiPartClickView.firstTextView
        // Without a movement method the TextView ignores taps on clickable spans; the transparent
        // highlight hides the colour a pressed span would otherwise show.
        firstTextView.movementMethod = ClickableSpanMovementMethod.getSharedMovement()
        firstTextView.highlightColor = Color.TRANSPARENT

        return dialog
    }

    private fun onContractClick(view: View) {

    }
}
