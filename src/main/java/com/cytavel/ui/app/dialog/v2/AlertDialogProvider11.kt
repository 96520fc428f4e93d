/*
 * Builds a dialog with a message above a single input field. The Builder fills EditTextParams with
 * the message, starting value, hint, input type, filters, watchers, line mode and a maximum
 * length, and create() passes them to a new provider. createContentView reads those params once,
 * while it builds a padded vertical layout. The layout holds the message TextView and then an
 * EditText 41dp high. Edits to the field are reported to textChangedListener and to each added
 * TextWatcher.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.util.applyLineSpacing

open class AlertDialogProvider11 : BaseTopicAndButtonAlertDialogProviderV2() {
    override fun createContentView(context: Context): View {
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        // Equal 15dp padding on all four sides frames both the message and the input field.
        linearLayout.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )

        // a. 文本
        val text = TextView(context)
        text.setViewTag("tag_content_text_view")
        // A null text leaves the message empty, but the TextView still takes up its 20dp side and
        // 15dp bottom padding.
        text.text = getContent().text
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
        text.setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
        text.typeface = Typeface.DEFAULT
        text.applyLineSpacing()
        text.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
            0,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )
        text.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        linearLayout.addView(
            text,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // b. 输入框
        val editText = EditText(context)
        editText.setViewTag("tag_content_edit_text_view")
        // The starting value comes from setEditable. When it is null, the field starts empty.
        editText.setText(getContent().editable)
        editText.hint = getContent().hint

        // When setInputType was never called, inputType is null and the EditText keeps its default
        // input type.
        getContent().inputType?.let { editText.inputType = it }

        // This built-in watcher only forwards the new sequence from onTextChanged. It is
        // registered before the watchers added through addTextWatcher, so it is notified first.
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                getContent().textChangedListener?.invoke(sequence)
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
        // Watchers are attached in the order they were added. A watcher added twice is attached
        // twice and notified twice.
        for (textWatcher in getContent().textWatchers) {
            editText.addTextChangedListener(textWatcher)
        }

        // Without custom filters only the length filter is set, and the filters field stays null.
        // Otherwise the caller's array is left unchanged and a copy is made with
        // LengthFilter(maxLength) at index 0. For example, 2 custom filters give 3 in total.
        if (getContent().filters == null) {
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(getContent().maxLength))
        } else {
            val newFilters = arrayOfNulls<InputFilter>(getContent().filters!!.size + 1)
            // The length filter is at index 0, so it is applied first and the custom filters only
            // see input already cut to maxLength.
            newFilters[0] = InputFilter.LengthFilter(getContent().maxLength)
            getContent().filters!!.copyInto(newFilters, 1)
            editText.filters = newFilters
        }

        // Only the value 1 turns on single-line mode. Any other value skips this call and leaves
        // the EditText's default line setting.
        if (getContent().singleLine == 1) {
            editText.setSingleLine(true)
        }
        editText.setLines(editText.lineCount)
        editText.setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
        editText.gravity = Gravity.CENTER_VERTICAL
        editText.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
        )
        // maxHeight equals the fixed 41dp layout height passed to addView below, so the field
        // never grows past it.
        editText.maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        linearLayout.addView(
            editText,
            ViewGroup.LayoutParams.MATCH_PARENT,
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        )

        return linearLayout
    }

    /**
     * The cast succeeds only when alertParams came from Builder.createAlertParams, which returns
     * EditTextParams.
     */
    private fun getContent(): EditTextParams {
        return alertParams as EditTextParams
    }

    class EditTextParams : AlertParams() {
        var text: CharSequence? = null
        var editable: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        var textWatchers: ArrayList<TextWatcher> = ArrayList()
        /**
         * An Int flag where only 1 has an effect. The default of 1 means the field is single-line
         * unless a caller sets another value.
         */
        var singleLine: Int = 1
        /**
         * This default applies even when setMaxLength is never called. For example, pasting 15
         * characters into an empty field keeps only the first 10.
         */
        var maxLength: Int = 10
        /**
         * Receives the field's full current text on every change. It is not called for changes
         * made before the watcher is attached.
         */
        var textChangedListener: ((CharSequence?) -> Unit)? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): AlertParams {
            return EditTextParams()
        }

        fun setText(charSequence: CharSequence): Builder {
            (alertParams as EditTextParams).text = charSequence
            return this
        }

        fun setEditable(charSequence: Editable): Builder {
            (alertParams as EditTextParams).editable = charSequence
            return this
        }

        fun setHint(charSequence: CharSequence): Builder {
            (alertParams as EditTextParams).hint = charSequence
            return this
        }

        fun setInputType(inputType: Int): Builder {
            (alertParams as EditTextParams).inputType = inputType
            return this
        }

        fun setSingleLine(singleLine: Int): Builder {
            (alertParams as EditTextParams).singleLine = singleLine
            return this
        }

        fun setMaxLength(maxLength: Int): Builder {
            (alertParams as EditTextParams).maxLength = maxLength
            return this
        }

        fun setFilters(inputFilters: Array<InputFilter>): Builder {
            (alertParams as EditTextParams).filters = inputFilters
            return this
        }

        /**
         * Passing null clears a listener set earlier. The built-in watcher is still attached, but
         * then forwards nothing.
         */
        fun setTextChangedListener(listener: ((CharSequence?) -> Unit)?): Builder {
            (alertParams as EditTextParams).textChangedListener = listener
            return this
        }

        /**
         * Watchers accumulate over repeated calls, and this builder offers no way to remove one.
         */
        fun addTextWatcher(textWatcher: TextWatcher): Builder {
            (alertParams as EditTextParams).textWatchers.add(textWatcher)
            return this
        }

        /**
         * Each call makes a new provider that receives this builder's EditTextParams.
         */
        override fun create(): CustomAlertDialog {
            val provider = AlertDialogProvider11()
            provider.alertParams = alertParams
            return CustomAlertDialog(
                context, provider
            )
        }
    }
}
