/*
 * Builds an alert dialog with an icon above optional title and message, using chained setters that
 * only store values until build(). build() feeds the stored values and up to two buttons into the
 * helper's Builder06, then restyles views of the built dialog found by id and tag: container
 * margin, icon size and padding, title color and text padding. The icon comes either from a
 * drawable resource applied before building or from a URL loaded with Glide into the same image
 * view afterwards; setting both is rejected. A theme is required before build() whenever a button
 * is added or both text views are found.
 */
package com.cytavel.viewkit.composite.dialog.builder

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.bumptech.glide.Glide
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelperV2
import com.cytavel.viewkit.theme.Theme
import com.cytavel.viewkit.composite.dialog.config.ButtonOrientation
import com.cytavel.viewkit.composite.dialog.util.DismissOnClickListener
import com.cytavel.viewkit.composite.dialog.util.createAccentContent
import com.cytavel.viewkit.composite.dialog.util.createThemedContent
import com.cytavel.viewkit.util.DimensionUtils
import com.cytavel.viewkit.util.getColor

/**
 * 功能描述:创建提供Icon的Alert Dialog
 */
open class DialogWithIconBuilder(val context: Context) : DialogBuilder {

    /**
     * At most one of these two may be non-null; each icon setter throws if the other is already
     * set.
     */
    private var iconResId: Int? = null
    private var iconUrl: String? = null

    private var title: CharSequence? = null
    private var message: CharSequence? = null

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

    override fun applyTheme(theme: Theme): DialogBuilder {
        return this.setTheme(theme)
    }

    /**
     * Example: setIconUrl(null) followed by setIconRes(id) succeeds, because only a non-null value
     * blocks the other setter, while setIconRes(id) followed by setIconUrl(null) throws.
     */
    fun setIconRes(iconId: Int): DialogWithIconBuilder {
        if (iconUrl != null) {
            throw IllegalArgumentException("iconId and iconUrl can not be set at the same time")
        }
        this.iconResId = iconId
        return this
    }

    fun setIconUrl(iconUrl: String?): DialogWithIconBuilder {
        if (iconResId != null) {
            throw IllegalArgumentException("iconId and iconUrl can not be set at the same time")
        }
        this.iconUrl = iconUrl
        return this
    }

    fun setTitle(title: CharSequence?): DialogWithIconBuilder {
        this.title = title
        return this
    }

    fun setMessage(message: CharSequence?): DialogWithIconBuilder {
        this.message = message
        return this
    }

    /**
     * A null text means no positive button; each call replaces text, enabled flag and listener
     * together.
     */
    fun setPositiveButton(text: CharSequence?, enabled: Boolean = true, listener: ((Dialog) -> Unit)? = null)
            : DialogWithIconBuilder {
        this.positiveText = text
        this.positiveListener = listener
        this.positiveEnabled = enabled
        return this
    }

    fun setNegativeButton(text: CharSequence?, enabled: Boolean = true, listener: ((Dialog) -> Unit)? = null)
            : DialogWithIconBuilder {
        this.negativeText = text
        this.negativeListener = listener
        this.negativeEnabled = enabled
        return this
    }

    fun setButtonOrientation(orientation: ButtonOrientation): DialogWithIconBuilder {
        this.buttonOrientation = orientation
        return this
    }

    fun setCancelable(cancelable: Boolean): DialogWithIconBuilder {
        this.cancelable = cancelable
        return this
    }

    fun setCanceledOnTouchOutside(canceled: Boolean): DialogWithIconBuilder {
        this.canceledOnTouchOutside = canceled
        return this
    }

    /**
     * Open, and applyTheme goes through it, so a subclass override affects both ways of setting
     * the theme.
     */
    open fun setTheme(theme: Theme): DialogWithIconBuilder {
        this.theme = theme
        return this
    }

    override fun build(): Dialog {
        val builder = HMUIDialogHelperV2.Builder06(context)

        // icon类的dialog使用v2, 并且需要修改一些样式(在styleDialogLayout中进行)
        with(builder) {
            // A resource id of 0 or null uses a transparent placeholder, which keeps the image
            // slot present for a URL icon; if the resource lookup returns null, no image is set.
            if (iconResId != 0 && iconResId != null) {
                AppCompatResources.getDrawable(context, iconResId!!)?.also {
                    setImage(it)
                }
            } else {
                //如果无icon资源，传入一个透明的drawable
                setImage(ColorDrawable(Color.TRANSPARENT))
            }
            setDimBehind(true)
            title?.also {
                setTitle(it)
            }
            message?.also {
                setMessage(it)
            }
            setCancelable(cancelable)

            val positiveDismissListener = DismissOnClickListener(positiveEnabled, positiveListener)
            val negativeDismissListener = DismissOnClickListener(negativeEnabled, negativeListener)
            // Same ordering as the custom-view builder: HORIZONTAL adds negative then positive,
            // HORIZONTAL_REVERSE the reverse, and a null text skips its button.
            when (buttonOrientation) {
                ButtonOrientation.HORIZONTAL -> {
                    negativeText?.also { addButton(it.createAccentContent(theme!!, negativeDismissListener)) }
                    positiveText?.also { addButton(it.createThemedContent(theme!!, positiveDismissListener)) }
                }
                ButtonOrientation.HORIZONTAL_REVERSE -> {
                    positiveText?.also { addButton(it.createThemedContent(theme!!, positiveDismissListener)) }
                    negativeText?.also { addButton(it.createAccentContent(theme!!, negativeDismissListener)) }
                }
                else -> {
                    // Vertical orientations fail here, before a dialog is built.
                    throw IllegalArgumentException(
                            "ButtonOrientation.VERTICAL, ButtonOrientation.VERTICAL_REVERSE暂未在带图标的Dialog中支持"
                    )
                }
            }

            setCancelable(cancelable)
            // This return exits build() from inside with(); restyling happens on the built dialog
            // because its views only exist after build().
            return build().apply {
                // The listeners get the dialog only now, since it did not exist when the buttons
                // were added.
                positiveDismissListener.setDialog(this)
                negativeDismissListener.setDialog(this)
                setCanceledOnTouchOutside(canceledOnTouchOutside)

                // 样式调整
                styleDialogLayout(this)
                styleTextViews(this)

                // 加载图标
                if (iconUrl.isNullOrEmpty().not()) {
                    (findViewByTag("tag_content_edit_text_view") as ImageView?)?.apply {
                        // The load is posted to the view's message queue, so it runs after the
                        // current build work, including the size changes from styleDialogLayout.
                        post { loadIcon(iconUrl, this) }
                    }
                }

            }
        }
    }

    /**
     * Only the top container's margin uses a safe cast; the image view's params are cast directly
     * to FrameLayout params, so that view must sit in a FrameLayout or this throws
     * ClassCastException.
     */
    private fun styleDialogLayout(dialog: CustomAlertDialog) {
        // 调整topContainer距顶部
        (dialog.findViewById<View>(R.id.topContainer))?.apply {
            (layoutParams as? LinearLayout.LayoutParams)?.apply {
                topMargin = DimensionUtils.dpToPx(28)
            }
        }

        // 调整图片大小
        (dialog.findViewByTag("tag_content_edit_text_view") as ImageView?)?.apply {
            setPadding(0, DimensionUtils.dpToPx(28), 0, DimensionUtils.dpToPx(12))
            scaleType = ImageView.ScaleType.FIT_XY
            (layoutParams as FrameLayout.LayoutParams).also {
                // Worked numbers: 104 dp height minus 28 + 12 dp vertical padding leaves 64 dp,
                // matching the 64 dp width, so FIT_XY stretches the drawable into a 64 × 64 dp
                // square.
                it.height = DimensionUtils.dpToPx(104)
                it.width = DimensionUtils.dpToPx(64)
                it.gravity = Gravity.CENTER_HORIZONTAL
                layoutParams = it
            }
        }
    }

    private fun styleTextViews(dialog: CustomAlertDialog) {
        // If either text view is missing, neither is styled, because both lookups return early.
        val title = dialog.findViewByTag("tag_title_text_view") as TextView? ?: return
        val message = dialog.findViewByTag("tag_content_text_view") as TextView? ?: return

        title.apply {
            // The title color comes from the theme's neutral primary, so a missing theme throws
            // here.
            setTextColor(theme!!.neutralPalette().primary().getColor())
            setPadding(DimensionUtils.dpToPx(16), 0, DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(12))
        }

        message.apply {
            setPadding(DimensionUtils.dpToPx(16), 0, DimensionUtils.dpToPx(16), DimensionUtils.dpToPx(20))
            // Posted because lineCount is only valid after layout; single-line messages keep their
            // gravity.
            post { alignTextStartIfMultiline(this)}
        }
    }

    private fun alignTextStartIfMultiline(tvContent: TextView) {
        if (tvContent.lineCount > 1) {
            // START alignment follows layout direction, so right-to-left layouts align the text
            // right.
            tvContent.gravity = Gravity.START
        }
    }

    private fun loadIcon(iconUrl: String?, iv: ImageView) {
        // Glide is bound to the builder's context, so the request's lifetime follows that context.
        Glide.with(context).load(iconUrl).into(iv)
    }

}
