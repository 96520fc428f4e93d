/*
 * Builds an alert dialog whose top area is an optional small image and whose body is an optional
 * title text. The Builder collects settings into an ImageData2 params object through setImage and
 * the inherited setters. create wraps a fresh AlertDialogProvider3 holding those params in a
 * CustomAlertDialog. The provider reads the params back through config inside createTopView and
 * createContentView, and each of these returns null when its input is absent.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.util.applyLineSpacing

class AlertDialogProvider3 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * Casts the shared alertParams on every read, and throws ClassCastException if the params are
     * not an ImageData2.
     */
    val config: ImageData2
        get() = alertParams as ImageData2

    class ImageData2 : AlertParams() {
        var image: Drawable? = null
    }

    override fun createContentView(context: Context): View? {
        if (!config.title.isNullOrEmpty()) {
            return TextView(context).also { textView ->
                textView.setViewTag("tag_title_text_view")
                // Padding is 30dp left and right and 15dp top and bottom, resolved to pixels for
                // the current density.
                val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
                val verticalPadding = context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                textView.setPadding(
                    horizontalPadding,
                    verticalPadding,
                    horizontalPadding,
                    verticalPadding
                )
                textView.text = alertParams.title
                // COMPLEX_UNIT_PX is used because the dimension is already converted to pixels;
                // passing it as sp would scale it a second time.
                textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat()
                )
                textView.setTextColor(Color.BLACK)
                // Cancelable dialogs center the title. For example, a non-cancelable dialog titled
                // "Delete?" gets a left-aligned title.
                if (config.cancelable) {
                    textView.gravity = Gravity.CENTER
                } else {
                    textView.gravity = Gravity.LEFT
                }
                textView.applyLineSpacing()
            }
        }
        return null
    }

    override fun createTopView(context: Context): View? {
        if (config.image == null) {
            return null
        }
        return ImageView(context).also { imageView ->
            imageView.setViewTag("tag_content_edit_text_view")
            imageView.setImageDrawable(config.image)
            imageView.setPadding(
                0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                0,
                0
            )
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            // adjustViewBounds must be true for maxWidth and maxHeight to take effect. With
            // FIT_CENTER the image keeps its aspect ratio inside a 70dp square, so a 2:1 drawable
            // larger than the bound shows 70dp wide and 35dp tall.
            imageView.adjustViewBounds = true
            val maxBound = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
            imageView.maxHeight = maxBound
            imageView.maxWidth = maxBound
        }
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.VERTICAL)
        }

        override fun createAlertParams(): BaseTopicAndButtonAlertDialogProviderV2.AlertParams {
            return ImageData2()
        }

        /**
         * The image is optional; if it is never set, createTopView builds no top view.
         */
        fun setImage(imageDrawable: Drawable): Builder {
            (alertParams as ImageData2).image = imageDrawable
            return this
        }

        override fun create(): CustomAlertDialog {
            // Each call builds a new provider and hands it the builder's params.
            return CustomAlertDialog(context, AlertDialogProvider3().also {
                it.alertParams = alertParams
            })
        }
    }
}
