/*
 * Shows an empty state made of an image, a main text, an optional sub text and a row of buttons,
 * each sized and spaced by one of two styles. Construction inflates the layout, reads XML
 * attributes into the fields, then initViews pushes those fields onto the child views. The fields
 * hold the view's current state: setters update both the field and its child, and setStyle reruns
 * initViews, which reapplies text, sizes and margins from the fields. Button text size and height
 * are used only when setButtons creates buttons.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.hello.rover.R

class HMUIEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * -1 means no resource image; initViews reapplies the image only when this holds a real id.
     */
    private var imgResId: Int = -1
    private var contentText = ""
    private var contentTextSize = 16f
    /**
     * These defaults equal the STYLE_GLOBAL values that initViews assigns again.
     */
    private var contentTextTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
    private var subContentText = ""
    private var subContentTextSize = 14f
    private var subContentTextTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
    private var buttonTextSize = 16f
    private var buttonTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
    private var buttonHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp)

    companion object {
        // STYLE_GLOBAL selects the larger text sizes and spacing in initViews, STYLE_PART the
        // smaller ones.
        const val STYLE_GLOBAL = 0
        const val STYLE_PART = 1
    }

    private var style = STYLE_GLOBAL

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_hmui_empty_view, this)
        initAttrs(attrs)
        initViews(context)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // With no XML attributes, as when the view is built from code, the field defaults are
        // kept.
        attrs?.apply {
            context?.obtainStyledAttributes(
                attrs,
                com.cytavel.hellobikeatlas.R.styleable.HMUIEmptyView
            )?.also {
                // Missing values fall back to the global style, no image and empty strings.
                style = it.getInt(2, STYLE_GLOBAL)
                imgResId = it.getResourceId(1, -1)
                contentText = it.getString(0) ?: ""
                subContentText = it.getString(3) ?: ""
            }?.recycle()
        }
    }

    private fun initViews(ctx: Context) {
        // A style value other than the two constants matches no branch, so the sizes and margins
        // from the previous setting remain.
        when (style) {
            STYLE_GLOBAL -> {
                contentTextSize = 16f
                subContentTextSize = 14f
                buttonTextSize = 16f
                contentTextTopMargin = ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                subContentTextTopMargin =
                    ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
                buttonTopMargin = ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                buttonHeight = ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp)
            }
            STYLE_PART -> {
                contentTextSize = 14f
                subContentTextSize = 12f
                buttonTextSize = 14f
                contentTextTopMargin = ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                subContentTextTopMargin = ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp)
                buttonTopMargin = ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                buttonHeight = ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_32dp)
            }
        }
        if (imgResId != -1) setImgResource(imgResId)

        findViewById<TextView>(R.id.tvContent)?.also { tvContent ->
            setContentText(contentText)
            // setTextSize with a bare float is in sp, so 16f means 16sp.
            tvContent.setTextSize(contentTextSize)
            // The margin is applied only when the layout params are LinearLayout.LayoutParams;
            // with any other type the step is skipped.
            tvContent.layoutParams?.also { params ->
                (params as? LinearLayout.LayoutParams)?.also { linearParams ->
                    linearParams.topMargin = contentTextTopMargin
                    tvContent.layoutParams = linearParams
                }
            }
        }

        // setSubContent, called inside, also hides the sub text when it is empty.
        findViewById<TextView>(R.id.tvSubContent)?.also { tvSubContent ->
            setSubContent(subContentText)
            tvSubContent.setTextSize(subContentTextSize)
            tvSubContent.layoutParams?.also { params ->
                (params as? LinearLayout.LayoutParams)?.also { linearParams ->
                    linearParams.topMargin = subContentTextTopMargin
                    tvSubContent.layoutParams = linearParams
                }
            }
        }

        (findViewById<LinearLayout>(R.id.llButton)?.apply {
            ((layoutParams as? LinearLayout.LayoutParams)?.apply {
                // Only the row's top margin is set here; button height and text size take effect
                // only when setButtons adds buttons.
                topMargin = buttonTopMargin
            })?.let { this.layoutParams = it }
        })
    }

    /**
     * Buttons already in the row keep their old text size and height after a style change.
     */
    fun setStyle(style: Int) {
        this.style = style
        context?.also { initViews(it) }
    }

    fun setImgResource(@DrawableRes resId: Int) {
        // Storing the id lets a later initViews, for example through setStyle, apply it again.
        imgResId = resId
        findViewById<ImageView>(R.id.ivImg)?.apply { setImageResource(imgResId) }
    }

    fun setImg(bitmap: Bitmap) {
        // Resetting to -1 stops a later initViews from replacing this bitmap with an older
        // resource image.
        imgResId = -1
        findViewById<ImageView>(R.id.ivImg)?.apply { setImageBitmap(bitmap) }
    }

    fun setImg(drawable: Drawable) {
        imgResId = -1
        findViewById<ImageView>(R.id.ivImg)?.apply { setImageDrawable(drawable) }
    }

    fun setContentText(text: String) {
        contentText = text
        findViewById<TextView>(R.id.tvContent)?.apply { setText(contentText) }
    }

    fun setSubContent(text: String) {
        subContentText = text
        findViewById<TextView>(R.id.tvSubContent)?.apply {
            setText(subContentText)
            visibility = if (subContentText.isNotEmpty()) VISIBLE else GONE
        }
    }

    /**
     * 按钮宽度由内容决定，有需要的话可以自行设置LayoutParams
     * 对HMUIButton2的支持，不代表不能使用其他的按钮控件,需要使用其他按钮控件的话可以自己添加到View上边
     */
    fun setButtons(buttonNum: Int, callback: ((List<HMUIButton2>) -> Unit)? = null) {
        // Creates buttonNum new buttons; zero or a negative count gives an empty list, which just
        // clears the row.
        context?.also { ctx ->
            val buttons = mutableListOf<HMUIButton2>().apply {
                for (i in 1..buttonNum) {
                    this.add(HMUIButton2(ctx))
                }
            }
            // The callback runs before the buttons are placed in the row, so it can set text and
            // listeners, but any text size it sets is overwritten below by buttonTextSize.
            callback?.invoke(buttons)
            findViewById<LinearLayout>(R.id.llButton)?.apply {
                // Every existing child, including one added some other way, is removed first, so
                // each call replaces the whole row.
                removeAllViews()
                buttons.forEach {
                    it.setTextSize(buttonTextSize)
                    addView(
                        it,
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight)
                    )
                }
            }
        }
    }
}
