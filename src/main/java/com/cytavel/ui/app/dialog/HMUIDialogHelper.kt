/*
 * Wraps a family of dialog provider builders in chainable facades, each of which picks one
 * provider, presets its orientation and cancelability in an init block, and exposes a chosen
 * subset of the provider's setters. Every facade setter passes its argument to the private
 * provider builder and returns the facade, so calls can be chained in any order before build().
 * build() hands everything set so far to the provider's create() and returns the resulting
 * CustomAlertDialog. The companion functions read a dialog back from a view tag stored under
 * R.id.hmui_tag_dialog.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import com.hello.rover.R
import com.cytavel.ui.app.dialog.v2.AlertDialogContentViewProvider
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider1_2_4_X
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider10
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider11
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider3
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider5
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider6_7
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider8
import com.cytavel.ui.app.dialog.v2.AlertDialogProvider9
import com.cytavel.ui.app.dialog.v2.AlertDialogWebViewProvider

/**
 * Holds no state of its own; it only groups the nested builders and the companion lookup
 * functions.
 */
class HMUIDialogHelper {

    companion object {
        /**
         * Reads the R.id.hmui_tag_dialog tag from the view and casts it with a non-null cast,
         * which throws if the tag is absent or holds some other type, so only pass views whose tag
         * was set to a CustomAlertDialog.
         */
        @JvmStatic
        fun getDialog(view: View) = view.getTag(R.id.hmui_tag_dialog) as CustomAlertDialog

        /**
         * Uses the same tag lookup and cast as getDialog and then calls dismiss() on the result,
         * so it throws in the same cases.
         */
        @JvmStatic
        fun dismiss(view: View) {
            (view.getTag(R.id.hmui_tag_dialog) as CustomAlertDialog).dismiss()
        }
    }

    /**
     * Text dialog backed by AlertDialogProvider1_2_4_X with orientation 0 and non-cancelable by
     * default; Builder02 is configured identically and offers the same setters.
     */
    class Builder01(context: Context) {
        private val dialogBuilder: AlertDialogProvider1_2_4_X.Builder = AlertDialogProvider1_2_4_X.Builder(context)
        /**
         * The init block runs before any setter, so these values are only defaults: a later
         * setCancelable call overrides cancelability, while orientation has no setter here and
         * stays 0.
         */
        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(false)
        }

        /**
         * Title and message are routed crosswise: setTitle fills the provider's setText slot and
         * setMessage fills its setTitle slot, so check the provider's layout before renaming
         * either.
         */
        fun setTitle(text: CharSequence): Builder01 {
            dialogBuilder.setText(text)
            return this
        }

        fun setMessage(text: CharSequence): Builder01 {
            dialogBuilder.setTitle(text)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder01 {
            dialogBuilder.setCancelable(cancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder01 {
            dialogBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this
        }

        /**
         * Passes one ContentOptions straight to the provider; how several buttons are ordered or
         * laid out is decided there.
         */
        fun addButton(button: IDialogContentProvider.ContentOptions): Builder01 {
            dialogBuilder.addButton(button)
            return this
        }

        /**
         * The facade keeps the same provider builder after this call, so calling build() again
         * asks that builder for another dialog with the accumulated settings.
         */
        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
    }

    /**
     * Same provider, defaults and setter routing as Builder01.
     */
    class Builder02(context: Context) {
        private val dialogBuilder: AlertDialogProvider1_2_4_X.Builder = AlertDialogProvider1_2_4_X.Builder(context)

        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(false)
        }

        fun setTitle(text: CharSequence): Builder02 {
            dialogBuilder.setText(text)
            return this
        }

        fun setMessage(text: CharSequence): Builder02 {
            dialogBuilder.setTitle(text)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder02 {
            dialogBuilder.setCancelable(cancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder02 {
            dialogBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this
        }

        fun addButton(button: IDialogContentProvider.ContentOptions): Builder02 {
            dialogBuilder.addButton(button)
            return this
        }

        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
    }

    /**
     * 图片对话框，带有按钮
     */
    class Builder03(context: Context) {
        /**
         * Image dialog on AlertDialogProvider3; together with BuilderX01, it is one of only two
         * builders that set orientation 1, and since it has no setCancelable, its dialogs stay
         * non-cancelable.
         */
        private val dialogBuilder: AlertDialogProvider3.Builder = AlertDialogProvider3.Builder(context)

        init {
            dialogBuilder.setOrientation(1)
            dialogBuilder.setCancelable(false)
        }

        fun setImage(imageDrawable: Drawable): Builder03 {
            dialogBuilder.setImage(imageDrawable)
            return this
        }

        fun setMessage(text: CharSequence): Builder03 {
            // The message goes into the provider's setTitle slot; the image is the only other
            // content this builder sets.
            dialogBuilder.setTitle(text)
            return this
        }

        fun addButton(button: IDialogContentProvider.ContentOptions): Builder03 {
            dialogBuilder.addButton(button)
            return this
        }

        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
    }

    /**
     * 文字对话框，带有按钮
     */
    class Builder04(context: Context) {
        /**
         * Text-only dialog on AlertDialogProvider1_2_4_X with no title setter; unlike Builder01,
         * the message goes into the provider's setText slot rather than setTitle.
         */
        private val dialogBuilder: AlertDialogProvider1_2_4_X.Builder = AlertDialogProvider1_2_4_X.Builder(context)

        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(false)
        }

        fun setMessage(text: CharSequence): Builder04 {
            dialogBuilder.setText(text)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder04 {
            dialogBuilder.setCancelable(cancelable)
            return this
        }

        fun addButton(button: IDialogContentProvider.ContentOptions): Builder04 {
            dialogBuilder.addButton(button)
            return this
        }

        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
    }


    /**
     * 文字对话框，带有按钮
     */
    class Builder05(context: Context) {
        /**
         * Dialog on AlertDialogProvider5, non-cancelable by default, with an extra pair of texts
         * and a listener forwarded to the provider's setProtocol.
         */
        private val dialogBuilder: AlertDialogProvider5.Builder = AlertDialogProvider5.Builder(context)

        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(false)
        }

        fun setMessage(text: CharSequence): Builder05 {
            // The message fills the provider's setTitle slot, while setTitle below fills
            // setContentText, so the two are crosswise as in Builder08.
            dialogBuilder.setTitle(text)
            return this
        }

        fun addButton(button: IDialogContentProvider.ContentOptions): Builder05 {
            dialogBuilder.addButton(button)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder05 {
            dialogBuilder.setCancelable(cancelable)
            return this
        }

        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }

        fun setTitle(text: CharSequence): Builder05 {
            dialogBuilder.setContentText(text)
            return this
        }

        /**
         * Both texts share one View.OnClickListener; the provider decides how a click on either is
         * told apart.
         */
        fun setButtons(first: CharSequence, last: CharSequence, onClickListener: View.OnClickListener): Builder05 {
            dialogBuilder.setProtocol(first, last, onClickListener)
            return this
        }
    }

    /**
     * 带有按钮
     */
    class Builder06(context: Context) {
        /**
         * Dialog on AlertDialogProvider6_7 without the fit-image flag, so images keep whatever
         * default sizing the provider applies.
         */
        private val dialogBuilder: AlertDialogProvider6_7.Builder = AlertDialogProvider6_7.Builder(context)

        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(false)
        }

        fun setTitle(text: CharSequence): Builder06 {
            // Here title and message keep matching slots: setTitle fills setTitle and setMessage
            // fills setContentText.
            dialogBuilder.setTitle(text)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder06 {
            dialogBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this
        }

        fun setMessage(text: CharSequence): Builder06 {
            dialogBuilder.setContentText(text)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder06 {
            dialogBuilder.setCancelable(cancelable)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder06 {
            dialogBuilder.setImage(imageDrawable)
            return this
        }

        fun addButton(button: IDialogContentProvider.ContentOptions): Builder06 {
            dialogBuilder.addButton(button)
            return this
        }

        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
    }

    /**
     * 带有按钮
     */
    class Builder07(context: Context) {
        /**
         * Same provider and setters as Builder06, except that init also turns on setFitImage and
         * no setCancelable is offered, so dialogs stay non-cancelable.
         */
        private val dialogBuilder: AlertDialogProvider6_7.Builder = AlertDialogProvider6_7.Builder(context)

        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(false)
            // The fit-image flag is set once here and no setter can turn it off.
            dialogBuilder.setFitImage(true)
        }

        fun setTitle(text: CharSequence): Builder07 {
            dialogBuilder.setTitle(text)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder07 {
            dialogBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this
        }

        fun setMessage(text: CharSequence): Builder07 {
            dialogBuilder.setContentText(text)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder07 {
            dialogBuilder.setImage(imageDrawable)
            return this
        }

        fun addButton(button: IDialogContentProvider.ContentOptions): Builder07 {
            dialogBuilder.addButton(button)
            return this
        }

        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
    }

    /**
     * Image dialog on AlertDialogProvider8, non-cancelable by default unless setCancelable is
     * called.
     */
    class Builder08(context: Context) {
        private val dialogBuilder: AlertDialogProvider8.Builder = AlertDialogProvider8.Builder(context)

        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(false)
        }

        /**
         * Together with setMessage, this swaps the provider's text and title slots. setTitle fills
         * setContentText and setMessage fills setTitle.
         */
        fun setTitle(text: CharSequence): Builder08 {
            dialogBuilder.setContentText(text)
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder08 {
            dialogBuilder.setCancelable(cancelable)
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder08 {
            dialogBuilder.setImage(imageDrawable)
            return this
        }

        fun addButton(button: IDialogContentProvider.ContentOptions): Builder08 {
            dialogBuilder.addButton(button)
            return this
        }

        fun setMessage(text: CharSequence): Builder08 {
            dialogBuilder.setTitle(text)
            return this
        }

        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
    }

    /**
     * 带有输入框的对话框
     */
    class Builder09(context: Context) {
        /**
         * Input dialog on AlertDialogProvider9; it is cancelable by default and offers no
         * setCancelable, so it cannot be made non-cancelable.
         */
        private val dialogBuilder = AlertDialogProvider9.Builder(context)
        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(true)
        }
        fun setTitle(text: CharSequence): Builder09 {
            // setTitle fills the input's hint slot, while setMessage fills the provider's title
            // slot.
            dialogBuilder.setHint(text)
            return this
        }
        fun setMessage(text: CharSequence): Builder09 {
            dialogBuilder.setTitle(text)
            return this
        }
        /**
         * Takes an Editable rather than a plain CharSequence and forwards it to the provider
         * unchanged.
         */
        fun setText(text: Editable): Builder09 {
            dialogBuilder.setText(text)
            return this
        }
        fun addButton(button: IDialogContentProvider.ContentOptions): Builder09 {
            dialogBuilder.addButton(button)
            return this
        }
        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
        fun setTitleRes(titleRes: Int): Builder09 {
            dialogBuilder.setInputType(titleRes)
            return this
        }
        fun setMessageRes(messageRes: Int): Builder09 {
            dialogBuilder.setSingleLine(messageRes)
            return this
        }
        fun setInputType(inputType: Int): Builder09 {
            dialogBuilder.setMaxLength(inputType)
            return this
        }
        fun setFilters(inputFilters: Array<InputFilter>): Builder09 {
            // The array is handed over as is, so changing it after this call may affect the
            // provider depending on whether it copies.
            dialogBuilder.setFilters(inputFilters)
            return this
        }

        /**
         * The lambda receives a non-null CharSequence; passing null is allowed and forwarded to
         * the provider as is.
         */
        fun setTextChangedListener(listener: ((CharSequence) -> Unit)?): Builder09 {
            dialogBuilder.setOnTextChanged(listener)
            return this
        }

        /**
         * A full TextWatcher is registered separately from setTextChangedListener, and both reach
         * the provider, so one dialog can have both.
         */
        fun addTextWatcher(textWatcher: TextWatcher): Builder09 {
            dialogBuilder.addTextWatcher(textWatcher)
            return this
        }
    }

    class Builder10(context: Context) {
        /**
         * Image-only dialog on AlertDialogProvider10, cancelable by default, with no button
         * setter, so the image click listener is the only hook for a response besides cancelling.
         */
        private val dialogBuilder: AlertDialogProvider10.Builder = AlertDialogProvider10.Builder(context)
        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(true)
        }
        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
        fun setImage(imageDrawable: Drawable): Builder10
        {
            dialogBuilder.setImageDrawable(imageDrawable)
            return this
        }
    fun setImageClickListener(imageClickListener: View.OnClickListener): Builder10
        {
            // The listener is passed through; what the image click does to the dialog is decided
            // by the caller's listener and the provider.
            dialogBuilder.setImageClickListener(imageClickListener)
            return this
        }
    }

    /**
     * 带有输入框的对话框
     */
    class Builder11(context: Context) {
        /**
         * Input dialog on AlertDialogProvider11 that mirrors Builder09 but adds setCancelable and
         * a separate setHint, and lets setTitle fill the provider's setText slot.
         */
        private val dialogBuilder: AlertDialogProvider11.Builder = AlertDialogProvider11.Builder(context)
        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(true)
        }
        fun setTitle(text: CharSequence): Builder11 {
            dialogBuilder.setText(text)
            return this
        }
        fun setMessage(text: CharSequence): Builder11 {
            dialogBuilder.setTitle(text)
            return this
        }
        fun setText(text: Editable): Builder11 {
            // The Editable goes to the provider's setEditable rather than setText, which here
            // carries the title.
            dialogBuilder.setEditable(text)
            return this
        }
        fun setCancelable(cancelable: Boolean): Builder11 {
            dialogBuilder.setCancelable(cancelable)
            return this
        }
        fun addButton(button: IDialogContentProvider.ContentOptions): Builder11 {
            dialogBuilder.addButton(button)
            return this
        }
        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
        fun setHint(text: CharSequence): Builder11 {
            dialogBuilder.setHint(text)
            return this
        }
        fun setTitleRes(titleRes: Int): Builder11 {
            dialogBuilder.setInputType(titleRes)
            return this
        }
        fun setMessageRes(messageRes: Int): Builder11 {
            dialogBuilder.setSingleLine(messageRes)
            return this
        }
        fun setInputType(inputType: Int): Builder11 {
            dialogBuilder.setMaxLength(inputType)
            return this
        }
        fun setFilters(inputFilters: Array<InputFilter>): Builder11 {
            dialogBuilder.setFilters(inputFilters)
            return this
        }

        /**
         * Unlike Builder09, the lambda receives a nullable CharSequence, so handlers must cope
         * with null.
         */
        fun setTextChangedListener(listener: ((CharSequence?) -> Unit)?): Builder11 {
            dialogBuilder.setTextChangedListener(listener)
            return this
        }

        fun addTextWatcher(textWatcher: TextWatcher): Builder11 {
            dialogBuilder.addTextWatcher(textWatcher)
            return this
        }
    }

    /**
     * 可定制布局的对话框
     */
    class ContentViewBuilder(context: Context) {
        /**
         * Dialog whose body is a caller-supplied View on AlertDialogContentViewProvider,
         * non-cancelable by default, with an optional message and buttons around it.
         */
        private val dialogBuilder: AlertDialogContentViewProvider.Builder = AlertDialogContentViewProvider.Builder(context)
        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(false)
        }
        fun setCancelable(cancelable: Boolean): ContentViewBuilder {
            dialogBuilder.setCancelable(cancelable)
            return this
        }
        fun setMessage(text: CharSequence): ContentViewBuilder {
            dialogBuilder.setTitle(text)
            return this
        }
        fun addButton(button: IDialogContentProvider.ContentOptions): ContentViewBuilder {
            dialogBuilder.addButton(button)
            return this
        }
        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }

        /**
         * In Android, a View can have only one parent, so pass a view that is not already attached
         * elsewhere.
         */
        fun setContentView(contentView: View): ContentViewBuilder {
            dialogBuilder.setContentView(contentView)
            return this
        }
    }

    /**
     * Same provider and setters as Builder01, but it uses orientation 1 and is cancelable by
     * default.
     */
    class BuilderX01(context: Context) {
        private val dialogBuilder: AlertDialogProvider1_2_4_X.Builder = AlertDialogProvider1_2_4_X.Builder(context)

        init {
            dialogBuilder.setOrientation(1)
            dialogBuilder.setCancelable(true)
        }

        fun setTitle(text: CharSequence): BuilderX01 {
            dialogBuilder.setText(text)
            return this
        }

        fun setMessage(text: CharSequence): BuilderX01 {
            dialogBuilder.setTitle(text)
            return this
        }

        fun setCancelable(cancelable: Boolean): BuilderX01 {
            dialogBuilder.setCancelable(cancelable)
            return this
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): BuilderX01 {
            dialogBuilder.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this
        }

        fun addButton(button: IDialogContentProvider.ContentOptions): BuilderX01 {
            dialogBuilder.addButton(button)
            return this
        }

        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
    }

    /**
     * WebView对话框
     */
    class WebBuilder(context: Context) {
        /**
         * Web page dialog on AlertDialogWebViewProvider, non-cancelable by default, with a title
         * and a URL as its content.
         */
        private val dialogBuilder: AlertDialogWebViewProvider.Builder = AlertDialogWebViewProvider.Builder(context)

        init {
            dialogBuilder.setOrientation(0)
            dialogBuilder.setCancelable(false)
        }

        /**
         * The String is shown as the dialog title. Null is accepted and sets no title.
         */
        fun setTitle(title: String?): WebBuilder {
            title?.let { dialogBuilder.setTitle(it) }
            return this
        }

        fun loadUrl(url: String): WebBuilder {
            // The URL is stored through setUrl; when the page is actually loaded is decided by the
            // provider.
            dialogBuilder.setUrl(url)
            return this
        }

        /**
         * The Int is a string resource shown as the dialog title.
         */
        fun setTitleRes(titleRes: Int): WebBuilder {
            // The resource is resolved at once through the provider builder's context, so an
            // unknown id throws Resources.NotFoundException here rather than at build().
            dialogBuilder.setTitle(dialogBuilder.context.getString(titleRes))
            return this
        }

        fun setCancelable(cancelable: Boolean): WebBuilder {
            dialogBuilder.setCancelable(cancelable)
            return this
        }

        fun build(): CustomAlertDialog {
            return dialogBuilder.create()
        }
    }
}
