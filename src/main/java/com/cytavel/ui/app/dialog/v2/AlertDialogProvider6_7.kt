/*
 * Builds an alert dialog with an optional image on top and a centered title and content text
 * below. The Builder gathers the image, the fit flag and the content text into an ImageTextData
 * params object. create wraps a new AlertDialogProvider6_7 carrying those params in a
 * CustomAlertDialog. createTopView picks one of two image layouts from isFitImage, or returns null
 * when no image was set. createContentView always returns a vertical LinearLayout and adds the
 * title and the content text only when each is non-empty, so with neither it returns an empty
 * layout.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.util.applyLineSpacing

class AlertDialogProvider6_7 : BaseTopicAndButtonAlertDialogProviderV2() {

    val config: ImageTextData
        get() = alertParams as ImageTextData


    /**
     * All fields are optional. A null image means no top view, isFitImage false selects the small
     * icon layout, and a null or empty contentText adds no content text view.
     */
    class ImageTextData : AlertParams() {
        var isFitImage: Boolean = false
        var image: Drawable? = null
        var contentText: CharSequence? = null
    }

    override fun createTopView(context: Context): View? {
        if (config.image == null) {
            return null
        }
        // Fit mode stretches the image across the dialog width; otherwise the image becomes a
        // fixed-size centered icon.
        if (config.isFitImage) {
            return ImageView(context).also { imageView ->
                imageView.setViewTag("tag_content_edit_text_view")
                // The null check above cannot smart-cast image read through the config getter,
                // hence the ?.apply.
                config.image?.apply {
                    imageView.setImageDrawable(this)
                }
                imageView.setPadding(
                    0,
                    0,
                    0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
                // FIT_XY with adjustViewBounds and a MATCH_PARENT width lets the view's height
                // follow the drawable's aspect ratio at full width, with 15dp padding below.
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                imageView.adjustViewBounds = true
                imageView.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        } else {
            return LinearLayout(context).also { linearLayout ->
                linearLayout.orientation = LinearLayout.VERTICAL
                val image = ImageView(context)
                image.setImageDrawable(config.image)
                image.scaleType = ImageView.ScaleType.FIT_XY
                // The icon is a fixed 64dp square, so FIT_XY stretches drawables of other aspect
                // ratios to fill it.
                val imageSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_64dp)
                image.layoutParams = LinearLayout.LayoutParams(
                    imageSize,
                    imageSize
                )
                linearLayout.gravity = Gravity.CENTER
                // Half of 24dp gives the gap below the icon and is applied as the bottom margin.
                // The division is on integers: at density 2.625, 24dp is 63px, which gives 31px.
                val horizontalPadding =
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp) / 2
                (image.layoutParams as LinearLayout.LayoutParams).setMargins(
                    0,
                    0,
                    0,
                    horizontalPadding
                )
                linearLayout.addView(image)
            }
        }
    }

    override fun createContentView(context: Context): View {
        return LinearLayout(context).also { linearLayout ->
            linearLayout.orientation = LinearLayout.VERTICAL
            if (!config.title.isNullOrEmpty()) {
                linearLayout.addView(TextView(context).also { textView ->
                    textView.setViewTag("tag_title_text_view")
                    if (config.contentText.isNullOrEmpty()) {
                        // Title padding is 24dp on each side and 20dp below, with none above.
                        textView.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            0,
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
                    } else {
                        textView.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            0,
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp))
                    }
                    // Fake bold thickens the strokes of the current typeface instead of switching
                    // to a bold font.
                    textView.paint.isFakeBoldText = true
                    textView.text = config.title
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp).toFloat())
                    // ContextCompat.getColor resolves the color resource on all API levels,
                    // including those before the Context overload existed.
                    textView.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.hmui_config_color_1A242729
                        )
                    )
                    textView.gravity = Gravity.CENTER
                    textView.applyLineSpacing()
                })
            }
            if (!config.contentText.isNullOrEmpty()) {
                linearLayout.addView(TextView(context).also { textView ->
                    textView.setViewTag("tag_content_text_view")
                    textView.text = config.contentText
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        textView.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                            .toFloat())
                    textView.setTextColor(
                        ContextCompat.getColor(
                            context, R.color.hmui_config_color_5A6066
                        )
                    )
                    textView.gravity = Gravity.CENTER
                    // Typeface.DEFAULT keeps the content text at regular weight, unlike the
                    // fake-bold title.
                    textView.typeface = Typeface.DEFAULT
                    textView.applyLineSpacing()
                    // The 12dp bottom padding ends the content view below the text.
                    textView.setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        0,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp))
                })
            }
        }
    }

    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        /**
         * HORIZONTAL is handed to the base builder at construction, before any setter runs.
         */
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return ImageTextData()
        }


        fun setImage(imageDrawable: Drawable): Builder {
            (alertParams as ImageTextData).image = imageDrawable
            return this
        }


        /**
         * Chooses between the full-width image and the 64dp icon in createTopView; it has no
         * effect when no image is set.
         */
        fun setFitImage(isFitImage: Boolean): Builder {
            (alertParams as ImageTextData).isFitImage = isFitImage
            return this
        }

        fun setContentText(charSequence: CharSequence): Builder {
            (alertParams as ImageTextData).contentText = charSequence
            return this
        }

        override fun create(): CustomAlertDialog {
            // Each call creates a separate provider bound to this builder's params.
            return CustomAlertDialog(context, AlertDialogProvider6_7().also {
                it.alertParams = alertParams
            })
        }
    }
}
