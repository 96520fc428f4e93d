/*
 * Builds a dialog whose content is a single image, with an optional close icon under it and no
 * custom buttons. The Builder fills ImageParams with a drawable and a click listener, and create()
 * passes them to a new provider. There, createContentView shows the image on white, and
 * createBottomView adds a centred close row only when showCloseButton is set. After the base class
 * attaches the views, onViewsAttached makes the root background transparent.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.hello.rover.R
import com.cytavel.ui.app.dialog.CustomAlertDialog
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

/***
 * <pre>
 * 支持 图片内容
 * 支持 底部关闭按钮和没有按钮（此类中不支持自定义底部按钮）
 *
 * 不支持 自定义中间内容区域的 View
 */
class AlertDialogProvider10 : BaseTopicAndButtonAlertDialogProviderV2() {

    override fun createContentView(context: Context): View {
        val imageView = ImageView(context)
        imageView.setViewTag("tag_content_edit_text_view")
        imageView.setImageDrawable(getContent().imageDrawable)
        imageView.setPadding(0, 0, 0, 0)
        // adjustViewBounds keeps the drawable's aspect ratio when the view is sized, and zero
        // padding keeps the image flush with its edges.
        imageView.adjustViewBounds = true
        imageView.setBackgroundColor(Color.WHITE)
        imageView.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(getContent().imageClickListener))

        val lp = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The bottom margin leaves a 30dp gap under the image, above whatever the bottom area
        // holds.
        lp.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
        imageView.layoutParams = lp

        return imageView
    }

    override fun onViewsAttached(
        context: Context,
        rootView: RelativeLayout,
        topView: View?,
        contentView: View?,
        bottomView: View?,
        closeView: View?
    ) {
        // The base call runs first, so the transparent colour replaces any background it set on
        // rootView.
        super.onViewsAttached(context, rootView, topView, contentView, bottomView, closeView)
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    fun getContent(): ImageParams {
        return alertParams as ImageParams
    }

    /***
     * 不支持 关闭按钮放到内容区域里面展示时，需要自定义的方法
     */
    override fun createCloseButton(context: Context): View? {
        // Returning null puts no close button inside the content area. In this dialog the close
        // icon is built by createBottomView instead.
        return null
    }

    /**
     * With showCloseButton false, this returns null and no bottom area is built, so the dialog
     * shows only the image.
     */
    override fun createBottomView(context: Context): View? {
        return if (alertParams.showCloseButton) {
            val linearLayout = LinearLayout(context)
            linearLayout.orientation = LinearLayout.HORIZONTAL
            linearLayout.gravity = Gravity.CENTER_HORIZONTAL

            val button = ImageView(context)
            button.setViewTag("tag_button_close")
            button.setImageResource(R.drawable.hmui_dialog_icon_close)
            // The listener is on the full-width row, not on the icon, so a tap anywhere across the
            // row dismisses the dialog. Any exception from dismiss is printed and swallowed.
            linearLayout.setOnClickListener {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            linearLayout.addView(button)
            val lp = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
            linearLayout.layoutParams = lp
            linearLayout
        } else {
            null
        }
    }

    /**
     * Carries the image settings from the Builder to the provider. Both fields stay null unless
     * their setters are called.
     */
    class ImageParams : AlertParams() {
        var imageDrawable: Drawable? = null
        var imageClickListener: View.OnClickListener? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createAlertParams(): AlertParams {
            return ImageParams()
        }

        fun setImageDrawable(imageDrawable: Drawable): Builder {
            (alertParams as ImageParams).imageDrawable = imageDrawable
            return this
        }

        fun setImageClickListener(imageClickListener: View.OnClickListener): Builder {
            (alertParams as ImageParams).imageClickListener = imageClickListener
            return this
        }

        /**
         * Each call makes a new provider that receives this builder's ImageParams.
         */
        override fun create(): CustomAlertDialog {
            val provider = AlertDialogProvider10()
            provider.alertParams = alertParams
            return CustomAlertDialog(
                context, provider
            )
        }
    }
}
