/*
 * Wraps several dialog provider builders in small chained builder classes. Each class owns one
 * provider builder, applies fixed defaults in its init block, forwards its setters to that
 * provider and returns itself so calls can be chained. build() passes the provider's create()
 * result back as a CustomAlertDialog, and the companion methods later recover that dialog from a
 * View that carries it under the R.id.hmui_tag_dialog tag. The builders differ in which provider
 * they wrap, which setters they expose and their defaults: orientation is 1 in BuilderX01 and
 * Builder03 and 0 elsewhere, and cancelable starts true in BuilderX01, Builder09, Builder10 and
 * Builder11 and false in the rest. In every builder except WebBuilder, setMessage feeds the
 * provider's title slot while setTitle feeds its text or content-text slot.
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
 * 第二代通用 dialog 的各类 Builder，以及通过 View 获取或关闭其所属 Dialog 的方法。
 */
class HMUIDialogHelperV2 {

    /**
     * Both lookups read the R.id.hmui_tag_dialog tag of the given view and cast it to
     * CustomAlertDialog, so the view must already carry that dialog there. A missing tag, or a tag
     * of another type, makes the cast throw instead of returning null. dismissDialog repeats the
     * same lookup and calls dismiss() on the result.
     */
    companion object {

        /**得到 Dialog 对象*/
        @JvmStatic
        fun getDialog(view: View): CustomAlertDialog {
            // The return type is non-null, so callers have no null to check; any failure surfaces
            // here as an exception from the cast.
            return (view.getTag(R.id.hmui_tag_dialog) as CustomAlertDialog);
        }

        /**关闭 Dialog */
        @JvmStatic
        fun dismissDialog(view: View) {
            (view.getTag(R.id.hmui_tag_dialog) as CustomAlertDialog).dismiss();
        }
    }

    /**
     * Builds a dialog from AlertDialogWebViewProvider with an optional title and a URL. It starts
     * non-cancelable with orientation 0 until setCancelable changes that.
     */
    class WebBuilder(context: Context) {

        /**
         * One provider builder per WebBuilder instance; every setter changes it, and build()
         * creates the dialog from whatever state it holds at that moment.
         */
        private val provider = AlertDialogWebViewProvider.Builder(context);

        /**
         * These defaults are applied before any setter can run, so a later setCancelable call
         * overrides the false set here.
         */
        init {
            provider.setOrientation(0);
            provider.setCancelable(false);
        }

        fun setCancelable(cancelable: Boolean):WebBuilder{
            provider.setCancelable(cancelable)
            return this;
        }
        fun setTitle(title: String?): WebBuilder {
            // A null title is ignored rather than forwarded, so a title set earlier, for example
            // through setTitleResId, stays in place.
            title?.let { provider.setTitle(it) }
            return this;
        }

        fun setUrl(url: String): WebBuilder {
            provider.setUrl(url)
            return this;
        }

        fun setTitleResId(titleResId: Int): WebBuilder {
            // The string is resolved at once through the provider's context, so an unknown
            // resource id throws Resources.NotFoundException at this call rather than at build().
            provider.setTitle(provider.context.getString(titleResId));
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }


    }

    /**
     * 可设置自定义内容 View 的对话框
     */
    class ContentViewBuilder(context: Context) {
        /**
         * Shows a caller-supplied View as the dialog body, with the message in the provider's
         * title slot and buttons added one per addButton call. It starts at orientation 0 and
         * non-cancelable.
         */
        private val provider = AlertDialogContentViewProvider.Builder(context);

        init {
            provider.setOrientation(0);
            provider.setCancelable(false);
        }

        fun setCancelable(cancelable: Boolean): ContentViewBuilder {
            this.provider.setCancelable(cancelable)
            return this;
        }

        fun setMessage(charSequence: CharSequence): ContentViewBuilder {
            this.provider.setTitle(charSequence);
            return this;
        }

        /**
         * Each call hands one ContentOptions to the provider, in the order the calls are made.
         */
        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): ContentViewBuilder {
            this.provider.addButton(hmuiButton)
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }

        fun setContentView(contentView: View): ContentViewBuilder {
            this.provider.setContentView(contentView)
            return this;
        }
    }

    /**
     * 通用基本对话框
     */
    class BuilderX01(context: Context) {
        /**
         * Uses the same provider as Builder01, Builder02 and Builder04, but differs from them in
         * its defaults: orientation 1 and cancelable true.
         */
        private val provider = AlertDialogProvider1_2_4_X.Builder(context);

        init {
            provider.setOrientation(1);
            provider.setCancelable(true);
        }

        fun setCancelable(cancelable:Boolean):BuilderX01{
            provider.setCancelable(cancelable)
            return this;
        }

        fun setMessage(charSequence: CharSequence): BuilderX01 {
            this.provider.setTitle(charSequence);
            return this;
        }

        /**
         * Like setMessage, but the text is looked up from resources immediately through the
         * provider's context; an unknown id throws Resources.NotFoundException here.
         */
        fun setMessageResId(messageResId: Int): BuilderX01 {
            this.provider.setTitle(provider.context.getString(messageResId));
            return this;
        }

        /**
         * Controls touch-outside cancelling separately from setCancelable. The default is left to
         * the provider because init does not set it.
         */
        fun setCanceledOnTouchOutside(canceledOnTouchOutside:Boolean):BuilderX01{
            provider.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): BuilderX01 {
            this.provider.addButton(hmuiButton)
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }


        /**
         * Sets the provider's text slot, which is separate from the title slot that setMessage
         * fills.
         */
        fun setTitle(charSequence: CharSequence): BuilderX01 {
            provider.setText(charSequence)
            return this;
        }
    }

    /**
     * Built on AlertDialogProvider1_2_4_X with orientation 0 and non-cancelable, the same defaults
     * as Builder02 and Builder04. Builder01 and Builder02 expose the same setters; Builder04 lacks
     * setTitle and setCanceledOnTouchOutside.
     */
    class Builder01(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context);

        init {
            provider.setOrientation(0);
            provider.setCancelable(false);
        }

        fun setMessage(charSequence: CharSequence): Builder01 {
            this.provider.setTitle(charSequence);
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): Builder01 {
            this.provider.addButton(hmuiButton)
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }

        fun setTitle(charSequence: CharSequence): Builder01 {
            provider.setText(charSequence)
            return this;
        }

        fun setCancelable(cancelable: Boolean): Builder01 {
            provider.setCancelable(cancelable)
            return this;
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder01 {
            provider.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this;
        }
    }

    /**
     * Same provider, defaults and setters as Builder01, so both produce dialogs configured the
     * same way from the same calls.
     */
    class Builder02(context: Context) {
        private val provider = AlertDialogProvider1_2_4_X.Builder(context);

        init {
            provider.setOrientation(0);
            provider.setCancelable(false);
        }

        fun setMessage(charSequence: CharSequence): Builder02 {
            this.provider.setTitle(charSequence);
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): Builder02 {
            this.provider.addButton(hmuiButton)
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }


        fun setTitle(charSequence: CharSequence): Builder02 {
            provider.setText(charSequence)
            return this;
        }

        fun setCancelable(cancelable: Boolean): Builder02 {
            provider.setCancelable(cancelable)
            return this;
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder02 {
            provider.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this;
        }
    }

    /**
     * Image-and-message dialog on AlertDialogProvider3 with orientation 1. It has no
     * setCancelable, so every dialog built here keeps the non-cancelable default from init.
     */
    class Builder03(context: Context) {
        private val provider = AlertDialogProvider3.Builder(context)

        init {
            this.provider.setOrientation(1);
            this.provider.setCancelable(false);
        }

        /**
         * The drawable is forwarded to the provider as given; this builder offers no resource-id
         * variant.
         */
        fun setImage(imageDrawable: Drawable): Builder03 {
            this.provider.setImage(imageDrawable);
            return this;
        }

        fun setMessage(charSequence:CharSequence):Builder03{
            provider.setTitle(charSequence)
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): Builder03 {
            provider.addButton(hmuiButton)
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }
    }

    /**
     * Message-and-buttons dialog on AlertDialogProvider1_2_4_X. It offers no title or
     * touch-outside setters, so only the message, buttons and cancelable flag can differ between
     * dialogs.
     */
    class Builder04(context: Context) {

        private val provider = AlertDialogProvider1_2_4_X.Builder(context);

        init {
            provider.setOrientation(0);
            provider.setCancelable(false);
        }

        fun setMessage(charSequence: CharSequence): Builder04 {
            this.provider.setTitle(charSequence);
            return this;
        }

        fun setCancelable(cancelable: Boolean): Builder04 {
            provider.setCancelable(cancelable)
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): Builder04 {
            this.provider.addButton(hmuiButton)
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }
    }

    /**
     * Dialog on AlertDialogProvider5 with a message, a content text, ordinary buttons and a
     * two-part protocol area. It starts at orientation 0 and non-cancelable.
     */
    class Builder05(context: Context) {

        private val provider = AlertDialogProvider5.Builder(context);

        init {
            provider.setOrientation(0);
            provider.setCancelable(false);
        }

        fun setMessage(charSequence: CharSequence): Builder05 {
            this.provider.setTitle(charSequence);
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): Builder05 {
            provider.addButton(hmuiButton)
            return this;
        }

        fun setCancelable(cancelable: Boolean): Builder05 {
            provider.setCancelable(cancelable)
            return this;
        }


        fun build(): CustomAlertDialog {
            return provider.create();
        }

        /**
         * Goes to the provider's content-text slot, not to setText as in the 1_2_4_X builders.
         */
        fun setTitle(charSequence: CharSequence): Builder05 {
            provider.setContentText(charSequence);
            return this;
        }

        /**
         * Passes both texts and the single listener to provider.setProtocol in one call. This path
         * is separate from addButton, which takes ContentOptions instead.
         */
        fun addButtons(first: CharSequence,
                       last: CharSequence, onClickListener: View.OnClickListener): Builder05 {
            provider.setProtocol(first, last, onClickListener);
            return this;
        }

    }

    /**
     * Image dialog on AlertDialogProvider6_7, the provider also used by Builder07. It starts at
     * orientation 0 and non-cancelable, and exposes both setCancelable and
     * setCanceledOnTouchOutside.
     */
    class Builder06(context: Context) {
        private val provider = AlertDialogProvider6_7.Builder(context)

        init {
            provider.setOrientation(0);
            provider.setCancelable(false);
        }

        fun setCancelable(cancelable: Boolean): Builder06 {
            provider.setCancelable(cancelable)
            return this;
        }

        fun setMessage(charSequence: CharSequence): Builder06 {
            provider.setTitle(charSequence)
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): Builder06 {
            provider.addButton(hmuiButton)
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }

        /**
         * Fills the provider's content-text slot; setMessage fills the title slot.
         */
        fun setTitle(charSequence: CharSequence): Builder06 {
            provider.setContentText(charSequence)
            return this;
        }

        fun setImage(imageDrawable: Drawable): Builder06 {
            provider.setImage(imageDrawable);
            return this;
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder06 {
            provider.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this;
        }

        fun setDimBehind(value: Boolean): Builder06 {
            provider.setFitImage(value);
            return this;
        }


    }

    class Builder07(context: Context) {
        /**
         * Same provider as Builder06, but it has no setCancelable, so dialogs built here stay
         * non-cancelable.
         */
        private val provider = AlertDialogProvider6_7.Builder(context)

        init {
            provider.setOrientation(0);
            provider.setCancelable(false);
            // Fit-image is switched on at construction and no setter here changes it, so every
            // Builder07 dialog is built with it.
            provider.setFitImage(true);
        }

        fun setMessage(charSequence: CharSequence): Builder07 {
            provider.setTitle(charSequence)
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): Builder07 {
            provider.addButton(hmuiButton)
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }

        fun setTitle(charSequence: CharSequence): Builder07 {
            provider.setContentText(charSequence)
            return this;
        }

        fun setImage(imageDrawable: Drawable): Builder07 {
            provider.setImage(imageDrawable);
            return this;
        }

        fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): Builder07 {
            this.provider.setCanceledOnTouchOutside(canceledOnTouchOutside)
            return this;
        }
    }

    /**
     * Image dialog on AlertDialogProvider8 with a message, content text and buttons. It has no
     * touch-outside setter, so that behaviour is left to the provider.
     */
    class Builder08(context: Context) {

        private val provider = AlertDialogProvider8.Builder(context);

        init {
            provider.setOrientation(0);
            provider.setCancelable(false);
        }

        fun setCancelable(cancelable: Boolean): Builder08 {
            this.provider.setCancelable(cancelable)
            return this;
        }

        fun setMessage(charSequence: CharSequence): Builder08 {
            this.provider.setTitle(charSequence);
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): Builder08 {
            this.provider.addButton(hmuiButton)
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }

        fun setTitle(charSequence: CharSequence): Builder08 {
            provider.setContentText(charSequence)
            return this;
        }

        fun setImage(imageDrawable: Drawable): Builder08 {
            this.provider.setImage(imageDrawable)
            return this;
        }

    }

    /**
     * Text-input dialog on AlertDialogProvider9. It starts cancelable, and because it has no
     * setCancelable, that cannot be turned off through this builder.
     */
    class Builder09(context: Context) {
        private val provider = AlertDialogProvider9.Builder(context);

        init {
            provider.setOrientation(0);
            provider.setCancelable(true);
        }

        fun setMessage(charSequence: CharSequence): Builder09 {
            this.provider.setTitle(charSequence)
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): Builder09 {
            this.provider.addButton(hmuiButton);
            return this;
        }


        fun build(): CustomAlertDialog {
            return provider.create();
        }

        /**
         * Takes an Editable rather than a plain CharSequence and forwards it to the provider's
         * setText.
         */
        fun setInputText(charSequence: Editable): Builder09 {
            this.provider.setText(charSequence);
            return this;
        }

        /**
         * Hint text for the input field, passed through unchanged.
         */
        fun setHint(charSequence: CharSequence): Builder09 {
            this.provider.setHint(charSequence);
            return this;
        }

        /**设置能够输入的最大长度*/
        fun setMaxLength(maxLength: Int): Builder09 {
            this.provider.setSingleLine(maxLength);
            return this;
        }

        /**设置输入框原始的最小行数*/
        fun setMinLines(minLinesCount: Int): Builder09 {
            this.provider.setMaxLength(minLinesCount);
            return this;
        }

        fun setInputType(type: Int): Builder09 {
            this.provider.setInputType(type);
            return this;
        }

        /**
         * The array is passed on unchanged.
         */
        fun setInputFilters(inputFilters: Array<InputFilter>): Builder09 {
            this.provider.setFilters(inputFilters);
            return this;
        }

        /**设置文本发生变化的监听器...*/
        fun setTextChangeListener(listener: ((text: CharSequence) -> Unit)?): Builder09 {
            // A null listener is forwarded as null. This listener type takes a non-null
            // CharSequence, unlike the nullable one in Builder11.
            this.provider.setOnTextChanged(listener);
            return this;
        }

        /**
         * Adds a full TextWatcher alongside any listener set through setTextChangeListener; this
         * builder does not replace one with the other.
         */
        fun addTextWatcher(textWatcher: TextWatcher): Builder09 {
            this.provider.addTextWatcher(textWatcher)
            return this;
        }


    }

    /**
     * Image-only dialog on AlertDialogProvider10 with no text or buttons. It has no setCancelable,
     * so it keeps the cancelable default from init.
     */
    class Builder10(context: Context) {
        private val provider = AlertDialogProvider10.Builder(context)

        init {
            provider.setOrientation(0);
            provider.setCancelable(true);
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }

        fun setImage(imageDrawable: Drawable): Builder10 {
            provider.setImageDrawable(imageDrawable)
            return this;
        }

        /**
         * The listener is handed to the provider together with the image set through setImage.
         */
        fun setImageClickListener(imageClickListener: View.OnClickListener): Builder10 {
            provider.setImageClickListener(imageClickListener);
            return this;
        }
    }

    /**
     * Input dialog like Builder09, but on AlertDialogProvider11 and with setTitle and
     * setCancelable added. It also starts cancelable at orientation 0.
     */
    class Builder11(context: Context) {
        private val provider = AlertDialogProvider11.Builder(context);

        init {
            provider.setOrientation(0);
            provider.setCancelable(true);
        }

        fun setCancelable(cancelable: Boolean): Builder11 {
            provider.setCancelable(cancelable)
            return this;
        }

        fun setMessage(charSequence: CharSequence): Builder11 {
            provider.setTitle(charSequence);
            return this;
        }

        fun setTitle(charSequence: CharSequence): Builder11 {
            provider.setText(charSequence)
            return this;
        }

        fun addButton(hmuiButton: IDialogContentProvider.ContentOptions): Builder11 {
            this.provider.addButton(hmuiButton);
            return this;
        }

        fun build(): CustomAlertDialog {
            return provider.create();
        }

        /**
         * Forwards to the provider's setEditable, whereas Builder09 sends its input text to
         * setText.
         */
        fun setInputText(charSequence: Editable): Builder11 {
            this.provider.setEditable(charSequence);
            return this;
        }

        fun setHint(charSequence: CharSequence): Builder11 {
            this.provider.setHint(charSequence);
            return this;
        }

        /**设置能够输入的最大长度*/
        fun setMaxLength(maxLength: Int): Builder11 {
            this.provider.setSingleLine(maxLength);
            return this;
        }

        /**设置输入框原始的最小行数*/
        fun setMinLines(minLinesCount: Int): Builder11 {
            this.provider.setMaxLength(minLinesCount);
            return this;
        }

        fun setInputType(type: Int): Builder11 {
            this.provider.setInputType(type);
            return this;
        }

        fun setInputFilters(inputFilters: Array<InputFilter>): Builder11 {
            this.provider.setFilters(inputFilters);
            return this;
        }

        /**设置文本发生变化的监听器...*/
        fun setTextChangeListener(listener: ((text: CharSequence?) -> Unit)?): Builder11 {
            // The listener type accepts a nullable CharSequence, and passing null forwards null to
            // the provider.
            this.provider.setTextChangedListener(listener);
            return this;
        }

        /**
         * Registers an extra TextWatcher in addition to any listener set through
         * setTextChangeListener.
         */
        fun addTextWatcher(textWatcher: TextWatcher): Builder11 {
            this.provider.addTextWatcher(textWatcher)
            return this;
        }

    }

}
