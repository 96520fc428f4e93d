/*
 * Builds a plain-text message dialog. The Builder seeds TextParams with a 14sp text size in pixels
 * and the message, and create() passes them to a new provider. When the text is null or empty,
 * createContentView returns a blank ImageView that only adds 20dp of bottom padding. Otherwise it
 * returns a padded TextView whose alignment is chosen after layout.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.util.applyLineSpacing

/***
 * <pre>
 * 支持 纯文本
 * 不支持 自定义中间内容区域的 View
 */
open class AlertDialogProvider1_2_4_X : BaseTopicAndButtonAlertDialogProviderV2() {
    override fun createContentView(context: Context): View? {
        // isNullOrEmpty covers both null and "", so a dialog built without setText still gets a
        // spacer view rather than no content view.
        return if (getContent().text.isNullOrEmpty()) {
            val imageView = ImageView(context)
            imageView.setPadding(
                0,
                0,
                0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
            )
            imageView
        } else {
            val textView = TextView(context)
            textView.setViewTag("tag_content_text_view")
            textView.text = getContent().text
            // textSize is already in pixels, because the Builder stores the result of
            // getDimensionPixelSize. COMPLEX_UNIT_PX is used so the size is not scaled a second
            // time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContent().textSize.toFloat())
            textView.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.hmui_config_color_5A6066
                )
            )
            // 单行居中，多行左对齐
            textView.post {
                // This runs in post because lineCount is 0 until the TextView has been laid out.
                // If it were read earlier, every message would get Gravity.LEFT.
                textView.gravity = if (textView.lineCount == 1) Gravity.CENTER else Gravity.LEFT
            }
            textView.typeface = Typeface.DEFAULT
            textView.applyLineSpacing()
            textView.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
            )
            textView
        }
    }

    /**
     * The cast succeeds only when alertParams came from Builder.createAlertParams, which returns
     * TextParams.
     */
    private fun getContent(): TextParams {
        return alertParams as TextParams
    }

    class TextParams : AlertParams() {
        var text: CharSequence? = null
        /**
         * Holds a pixel size. It stays 0 until the Builder's init replaces it with the 14sp
         * dimension.
         */
        var textSize = 0
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        /**
         * The cast in this block relies on alertParams already holding the TextParams returned by
         * createAlertParams. With any other type it would throw ClassCastException.
         */
        init {
            setOrientation(LinearLayout.HORIZONTAL)
            (alertParams as TextParams).textSize =
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
        }

        override fun createAlertParams(): AlertParams {
            return TextParams()
        }

        fun setText(charSequence: CharSequence): Builder {
            (alertParams as TextParams).text = charSequence
            return this
        }

        /**
         * Each call makes a new provider that receives this builder's TextParams.
         */
        override fun create(): CustomAlertDialog {
            val alertDialogProvider = AlertDialogProvider1_2_4_X()
            alertDialogProvider.alertParams = alertParams
            return CustomAlertDialog(
                context, alertDialogProvider
            )
        }
    }
}
