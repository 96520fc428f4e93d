/*
 * Builds an alert dialog whose body combines optional content text with a caller-supplied view,
 * using chained setters that only record values until build() runs. build() hands the title, a
 * content layout from createContentLayout and up to two buttons to the helper's content-view
 * builder, then connects the button listeners to the dialog once it exists. A theme must be set
 * before build() whenever a button text or non-empty content text is set, because those paths
 * dereference it with !!. Only the two horizontal button orientations are accepted.
 */
package com.cytavel.viewkit.composite.dialog.builder

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation
import com.cytavel.viewkit.composite.dialog.util.DismissOnClickListener
import com.cytavel.viewkit.composite.dialog.util.createAccentContent
import com.cytavel.viewkit.composite.dialog.util.createThemedContent
import com.cytavel.viewkit.util.DimensionUtils
import com.cytavel.viewkit.util.getColor

/**
 * 功能描述:创建提供用户自定义View的Alert Dialog
 */
class DialogWithCustomViewBuilder(val context: Context): DialogBuilder {

    private var title: CharSequence? = null
    private var contentText: CharSequence? = null
    private var customView: View? = null

    private var positiveText: CharSequence? = null
    private var positiveListener: ((Dialog) -> Unit)? = null
    private var positiveEnabled: Boolean = true

    private var negativeText: CharSequence? = null
    private var negativeListener: ((Dialog) -> Unit)? = null
    private var negativeEnabled: Boolean = true

    private var buttonOrientation: ButtonOrientation = ButtonOrientation.HORIZONTAL

    private var cancelable: Boolean = false
    private var canceledOnTouchOutside: Boolean = false

    private var theme: Theme? = null

    /**
     * Delegates to setTheme, so both entry points store the same field.
     */
    override fun applyTheme(theme: Theme): DialogBuilder {
        return this.setTheme(theme)
    }

    fun setTitle(title : CharSequence?) : DialogWithCustomViewBuilder{
        this.title = title
        return this
    }

    fun setContentText(contentText : CharSequence?) : DialogWithCustomViewBuilder{
        this.contentText = contentText
        return this
    }

    fun setCustomView(customView : View?) : DialogWithCustomViewBuilder{
        this.customView = customView
        return this
    }

    /**
     * A null text means no positive button is added; enabled and listener are handed to the click
     * wrapper at build time, and each call replaces all three values.
     */
    fun setPositiveButton(text : CharSequence?, enabled : Boolean = true, listener: ((Dialog) -> Unit)? = null)
    : DialogWithCustomViewBuilder{
        this.positiveText = text
        this.positiveListener = listener
        this.positiveEnabled = enabled
        return this
    }

    fun setNegativeButton(text : CharSequence?, enabled : Boolean = true, listener: ((Dialog) -> Unit)? = null)
    : DialogWithCustomViewBuilder{
        this.negativeText = text
        this.negativeListener = listener
        this.negativeEnabled = enabled
        return this
    }

    fun setButtonOrientation(orientation: ButtonOrientation) : DialogWithCustomViewBuilder{
        this.buttonOrientation = orientation
        return this
    }

    fun setCancelable(cancelable : Boolean) : DialogWithCustomViewBuilder{
        this.cancelable = cancelable
        return this
    }

    fun setCanceledOnTouchOutside(canceled : Boolean) : DialogWithCustomViewBuilder{
        this.canceledOnTouchOutside = canceled
        return this
    }

    fun setTheme(theme: Theme) : DialogWithCustomViewBuilder {
        this.theme = theme
        return this
    }

    override fun build(): Dialog {
        // Each call creates a fresh helper builder, but the same custom view is added to a new
        // layout each time, so a second build() meets a view that already has a parent.
        val builder = HMUIDialogHelperV2.ContentViewBuilder(context)
        // The title is handed to the helper as its message text; a null title leaves it unset.
        title?.let {
            builder.setMessage(it)
        }
        createContentLayout()?.let {
            builder.setContentView(it)
        }
        builder.setCancelable(cancelable)

        // The wrappers are created before the dialog exists, so they receive it through setDialog
        // at the end of this method.
        val positiveListener = DismissOnClickListener(positiveEnabled, positiveListener)
        val negativeListener = DismissOnClickListener(negativeEnabled, negativeListener)
        // HORIZONTAL adds the negative button first and HORIZONTAL_REVERSE the positive first; a
        // null text skips that button, so zero, one or two buttons result.
        when(buttonOrientation){
            ButtonOrientation.HORIZONTAL -> {
                negativeText?.let {
                    builder.addButton(it.createAccentContent(theme!!, negativeListener))
                }
                positiveText?.let {
                    builder.addButton(it.createThemedContent(theme!!, positiveListener))
                }
            }
            ButtonOrientation.HORIZONTAL_REVERSE -> {
                positiveText?.let {
                    builder.addButton(it.createThemedContent(theme!!, positiveListener))
                }
                negativeText?.let {
                    builder.addButton(it.createAccentContent(theme!!, negativeListener))
                }
            }
            else -> {
                // Any orientation other than the two horizontal ones fails here, before any dialog
                // is built.
                throw IllegalArgumentException("ButtonOrientation.VERTICAL, ButtonOrientation.VERTICAL_REVERSE暂未在带用户自定义View的Dialog中支持")
            }
        }

        // Outside-touch cancelling is set on the built dialog rather than on the helper builder.
        return builder.build().apply {
            positiveListener.setDialog(this)
            negativeListener.setDialog(this)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
    }

    /**
     * Returns null when neither text nor view was set, so build() adds no content view. Example:
     * contentText "" with no custom view still yields an empty layout with 12 dp top and 24 dp
     * bottom padding, since the empty check only guards the TextView.
     */
    private fun createContentLayout() : LinearLayout?{
        val hasContentText = contentText != null
        val hasCustomView = customView != null
        if (!hasContentText && !hasCustomView){
            return null
        }

        return LinearLayout(context).apply {

            orientation = LinearLayout.VERTICAL
            setPadding(0, DimensionUtils.dpToPx(12), 0, DimensionUtils.dpToPx(24))

            if (hasContentText && !contentText!!.isEmpty()){
                val contentTextView = TextView(context).apply {
                    text = contentText
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.spToPx(14))
                    setTextColor(theme!!.neutralPalette().secondary().getColor())
                    setPadding(DimensionUtils.dpToPx(16), 0, DimensionUtils.dpToPx(16), 0)
                    gravity = Gravity.CENTER
                    // The tag is stored both as the plain view tag and under the dialog tag key,
                    // so either lookup finds the view.
                    tag = TAG_CONTENT_TEXT
                    setTag(R.id.hmui_tag_dialog, TAG_CONTENT_TEXT)
                    // lineCount is only known after layout, so the alignment check is posted
                    // instead of run now.
                    post{ alignTextStartIfMultiline(this) }
                }
                val tvContentLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)
                addView(contentTextView, tvContentLayoutParams)
            }

            if (hasCustomView){
                customView!!.let {
                    it.tag = TAG_CONTENT_CUSTOM_VIEW
                    it.setTag(R.id.hmui_tag_dialog, TAG_CONTENT_CUSTOM_VIEW)
                }

                // A view without layout params gets full width and wrapped height; a view that
                // already has params keeps them.
                if (customView!!.layoutParams == null){
                    addView(customView!!, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT))
                } else {
                    addView(customView)
                }
                // After addView the view holds LinearLayout params, which extend
                // MarginLayoutParams, so the cast holds; reassigning the params makes the 12 dp
                // top margin take effect.
                if (hasContentText && !contentText!!.isEmpty()){
                    //如果还有文字，customView需要上方留给文字的margin top距离
                    val layoutParams = customView!!.layoutParams
                    (layoutParams as ViewGroup.MarginLayoutParams).topMargin = DimensionUtils.dpToPx(12)
                    customView!!.layoutParams = layoutParams
                }
            }
        }
    }

    /**
     * One-line text stays centered; with two or more lines it is left-aligned.
     */
    private fun alignTextStartIfMultiline(tvContent : TextView){
        if (tvContent.lineCount > 1){
            tvContent.gravity = Gravity.LEFT
        }
    }

    /**
     * Tag values applied in createContentLayout so the content text and custom view can be found
     * by tag.
     */
    companion object{
        // 内容TextView的Tag
        const val TAG_CONTENT_TEXT = "tag_content_textview"
        // 用户自定义View的Tag
        const val TAG_CONTENT_CUSTOM_VIEW = "tag_content_custom_view"
    }
}
