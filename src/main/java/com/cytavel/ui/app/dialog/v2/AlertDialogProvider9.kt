/*
 * Builds an alert dialog whose body is an EditText inside a padded vertical LinearLayout. The
 * Builder fills an EditContent object with text, hint, input type, length limit, filters and
 * listeners. create() hands that same object to a fresh provider, and createContentView later
 * reads it through the content cast to configure the field. The provider sees values only through
 * alertParams, so alertParams must be an EditContent before the view is built; the Builder ensures
 * this by overriding createAlertParams.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog

internal open class AlertDialogProvider9 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * Holds the edit field settings between the Builder calls and view creation. By default
     * single-line mode is on (isSingleLine is 1) and input is limited to 10 characters. inputType
     * and filters stay null unless set, so the EditText keeps its own input type and gets only the
     * length filter.
     */
    class EditContent : AlertParams() {
        var text: Editable? = null
        var hint: CharSequence? = null
        var inputType: Int? = null
        var filters: Array<InputFilter>? = null
        var watchers = arrayListOf<TextWatcher>()
        /**
         * Only the value 1 turns single-line mode on; any other value skips the call and leaves
         * the EditText default.
         */
        var isSingleLine = 1
        var maxLength = 10
        var onTextChanged: ((CharSequence) -> Unit)? = null
    }

    override fun createContentView(context: Context): View {
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val padding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        layout.setPadding(padding, padding, padding, padding)

        val editText = EditText(context).apply {
            setViewTag("tag_content_edit_text_view")
            setText(content.text)
            setHint(content.hint)
            content.inputType?.let { setInputType(it) }
            // This internal watcher is registered before the caller's watchers and only forwards
            // onTextChanged with the current text; content.onTextChanged is read again on each
            // change.
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    content.onTextChanged?.invoke(s)
                }
            })
            content.watchers.forEach { addTextChangedListener(it) }

            // The length limit always comes first, followed by any custom filters
            if (content.filters == null) {
                filters = arrayOf(InputFilter.LengthFilter(content.maxLength))
            } else {
                // For example, maxLength 20 with one custom filter F gives [LengthFilter(20), F],
                // so input is cut to 20 characters before F sees it.
                filters = arrayOf(InputFilter.LengthFilter(content.maxLength), *(content.filters!!))
            }
            if (content.isSingleLine == 1) {
                setSingleLine(true)
            }
            setLines(lineCount)
            setBackgroundResource(R.drawable.hmui_dialog_editext_bg)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
            gravity = Gravity.CENTER_VERTICAL

            setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_11dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_14dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
            )
            // Matches the 41dp row height passed to addView below, so the field cannot grow past
            // that row.
            maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp)
        }
        layout.addView(editText, ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.hmui_size_41dp))
        return layout
    }

    /**
     * Unchecked cast: it throws ClassCastException if alertParams is not an EditContent.
     */
    private val content
        get() = alertParams as EditContent

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        /**
         * Replaces the base params object, so every setter below can cast alertParams to
         * EditContent.
         */
        override fun createAlertParams(): AlertParams = EditContent()

        fun setHint(c: CharSequence) = this.apply {
            this.editContent.hint = c
        }

        fun setText(text: Editable) = this.apply {
            this.editContent.text = text
        }

        fun setInputType(type: Int) = this.apply {
            this.editContent.inputType = type
        }

        fun setSingleLine(value: Int) = this.apply {
            this.editContent.isSingleLine = value
        }

        fun setMaxLength(value: Int) = this.apply {
            this.editContent.maxLength = value
        }

        fun setFilters(filters: Array<InputFilter>) = this.apply {
            this.editContent.filters = filters
        }

        fun setOnTextChanged(callback: ((CharSequence) -> Unit)?) = this.apply {
            this.editContent.onTextChanged = callback
        }

        /**
         * Watchers accumulate, and adding the same watcher twice registers it twice on the
         * EditText.
         */
        fun addTextWatcher(textWatcher: TextWatcher) = this.apply {
            this.editContent.watchers.add(textWatcher)
        }


        override fun create(): CustomAlertDialog {
            // The provider receives the Builder's own alertParams instance, so dialogs from
            // repeated create() calls share one EditContent.
            return CustomAlertDialog(context, AlertDialogProvider9().also { it.alertParams = alertParams })
        }

        private val editContent
            get() = alertParams as EditContent
    }

}
