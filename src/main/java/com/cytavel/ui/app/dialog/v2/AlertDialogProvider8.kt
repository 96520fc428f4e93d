/*
 * Builds an alert dialog whose body is an optional content text followed by an image, stacked in a
 * vertical LinearLayout. The Builder stores the text and the image in a TextImageData params
 * object. create wraps a new AlertDialogProvider8 holding those params in a CustomAlertDialog. The
 * image is placed inside the content view, not in a top view, and createContentView is the only
 * view factory overridden here.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.util.applyLineSpacing

open class AlertDialogProvider8 :
    BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * Private cast of the shared params; it throws ClassCastException for params of any other
     * type.
     */
    private val config
        get() = alertParams as TextImageData


    class TextImageData : AlertParams() {
        var image: Drawable? = null
        var contentText: CharSequence? = null
    }

    override fun createContentView(context: Context): View {
        return LinearLayout(context).also { linearLayout ->
            linearLayout.orientation = LinearLayout.VERTICAL
            // The text view is added only for non-empty text. It has 16dp top padding and 24dp on
            // each side, spans the full width and wraps its height.
            if (!config.contentText.isNullOrEmpty()) {
                linearLayout.addView(TextView(context).also { textView ->
                    textView.setViewTag("tag_content_text_view")
                    textView.text = config.contentText
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                            .toFloat())
                    textView.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.hmui_config_color_666666
                        )
                    )
                    textView.typeface = Typeface.DEFAULT
                    textView.applyLineSpacing()
                    textView.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        0)
                },
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
            // The gap above the image is 12dp after the text, or 16dp when there is no text. This
            // way, an image shown alone gets the same 16dp top inset the text would have had.
            var topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
            if (config.contentText.isNullOrEmpty()) {
                topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp)
            }
            // The image view is always added, even when no image was set. In that case
            // setImageDrawable(null) leaves it empty, with only its padding taking up space.
            linearLayout.addView(ImageView(context).also { imageView ->
                imageView.setViewTag("tag_content_edit_text_view")
                imageView.setImageDrawable(config.image)
                // FIT_XY with adjustViewBounds and a full-width layout scales the drawable to the
                // width inside the 24dp side padding, with its height following the aspect ratio.
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.adjustViewBounds = true
                imageView.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    topMargin,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
            },
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return TextImageData()
        }

        /**
         * The text is optional; without it the image alone fills the body.
         */
        fun setContentText(charSequence: CharSequence): Builder {
            (alertParams as TextImageData).contentText = charSequence
            return this
        }

        fun setImage(imageDrawable: Drawable): Builder {
            (alertParams as TextImageData).image = imageDrawable
            return this
        }

        /**
         * Each call creates a new provider bound to the builder's params.
         */
        override fun create(): CustomAlertDialog {
            return CustomAlertDialog(context, AlertDialogProvider8().also {
                it.alertParams = alertParams
            })
        }
    }
}
