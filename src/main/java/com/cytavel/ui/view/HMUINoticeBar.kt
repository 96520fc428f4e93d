/*
 * Inflates a notice bar and fills it from styled XML attributes: a shadowed card, a content text
 * with an optional left icon, and an optional right action area with text and an icon.
 * Construction reads all attributes in one pass and pushes them onto the child views. It then
 * registers a layout listener that widens the vertical margins of the content text when the text
 * is long enough to wrap. The public setters change single parts afterwards, looking up the same
 * child views by id on each call.
 */
package com.cytavel.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.ui.widget.HMUIShadowLayout

class HMUINoticeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context, attrs, defStyleAttr
) {

    init {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_hmui_notice_bar, this)
        // Styleable entries are read by raw index, so each index refers to a position in the
        // HMUINoticeBarStyle array, and the numbers here must follow that order.
        context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HMUINoticeBarStyle).run {
            try {
                val cardBackgroundColor =
                    getColor(0, 0)
                val shadowRadius =
                    getDimension(10, 0f)
                val cardCornerRadius =
                    getDimension(1, 0f)
                // The string at index 2, held as leftImageSrc, becomes the content text below; a
                // missing value gives an empty text.
                val leftImageSrc = getString(2) ?: ""
                val rightText = getString(6) ?: ""
                val textColor = getColor(
                    3,
                    this@HMUINoticeBar.resources.getColor(R.color.hmui_color_gray_1)
                )
                val rightTextColor = getColor(
                    7,
                    this@HMUINoticeBar.resources.getColor(R.color.hmui_color_gray_1)
                )
                val maxTextLines =
                    getInt(5, 1)
                val rightImage = getResourceId(8, -1)
                val leftImage = getResourceId(4, -1)
                // -1 is the default that marks the left image attribute as absent, and in that
                // case the icon is set to GONE.
                if (leftImage != -1) {
                    findViewById<ImageView>(R.id.leftIv).setImageResource(leftImage)
                    findViewById<ImageView>(R.id.leftIv).visibility = VISIBLE
                } else {
                    findViewById<ImageView>(R.id.leftIv).visibility = GONE
                }
                // The right action area is shown when there is a right image here or non-blank
                // right text further down; with neither, it keeps the visibility set in the layout
                // file.
                if (rightImage != -1) {
                    findViewById<ImageView>(R.id.rightIv).setImageResource(rightImage)
                    findViewById<RelativeLayout>(R.id.rightActionRl).visibility = VISIBLE
                }
                findViewById<HMUIShadowLayout>(R.id.shadowRl).apply {
                    setCardBackgroundColor(cardBackgroundColor)
                    setShadowRadius(shadowRadius)
                    setCardCornerRadius(cardCornerRadius)
                }
                findViewById<TextView>(R.id.contentTv).apply {
                    setLines(maxTextLines)
                    text = leftImageSrc
                    setTextColor(textColor)
                }
                findViewById<TextView>(R.id.rightActionTv).apply {
                    text = rightText
                    setTextColor(rightTextColor)
                }
                findViewById<HMUIShadowLayout>(R.id.shadowRl).updateView()
                rightText.takeIf { it.isNotBlank() }?.let {
                    (findViewById<RelativeLayout>(R.id.rightActionRl))?.visibility = VISIBLE
                }
                findViewById<TextView>(R.id.contentTv).viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            viewTreeObserver.removeOnGlobalLayoutListener(this)
                            val contentTv = findViewById<TextView>(R.id.contentTv)
                            // Width available for text: for example, a view 300 px wide with 20 px
                            // of total padding on each side leaves 260 px.
                            val textWidth =
                                contentTv.width - contentTv.totalPaddingLeft - contentTv.totalPaddingRight
                            // Compares the width of the full text on one line with the view's
                            // text area width, a rough check for text long enough to wrap.
                            val valid = contentTv.paint.measureText(contentTv.text.toString()) > textWidth
                            // With 400 px of text against 260 px and maxTextLines 2, the view gets
                            // 10dp top and bottom margins; with a single line the margins stay as
                            // laid out.
                            if (valid && maxTextLines > 1) {
                                // The cast requires contentTv's parent in the layout to be a
                                // RelativeLayout; any other parent throws ClassCastException here.
                                val params = contentTv.layoutParams as RelativeLayout.LayoutParams
                                params.topMargin =
                                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                                params.bottomMargin =
                                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
                                contentTv.layoutParams = params
                            }
                        }
                    }
                )
            } finally {
                // The TypedArray is recycled in finally, so it is returned even if reading an
                // attribute or finding a view throws.
                recycle()
            }
        }
    }

    fun setLeftImageResource(resId: Int) {
        findViewById<ImageView>(R.id.leftIv).setImageResource(resId)
        findViewById<ImageView>(R.id.leftIv).visibility = VISIBLE
    }

    fun setRightImageResource(resId: Int) {
        findViewById<ImageView>(R.id.rightIv).setImageResource(resId)
        findViewById<RelativeLayout>(R.id.rightActionRl).visibility = VISIBLE
    }

    fun setCardBackgroundColor(cardBackgroundColor: Int) {
        findViewById<HMUIShadowLayout>(R.id.shadowRl).setCardBackgroundColor(cardBackgroundColor)
        findViewById<HMUIShadowLayout>(R.id.shadowRl).updateView()
    }

    fun setShadowRadius(radius: Float) {
        findViewById<HMUIShadowLayout>(R.id.shadowRl).setShadowRadius(radius)
    }

    fun setCardCornerRadius(radius: Float) {
        findViewById<HMUIShadowLayout>(R.id.shadowRl).setCardCornerRadius(radius.toFloat())
        findViewById<HMUIShadowLayout>(R.id.shadowRl).updateView()
    }

    /**
     * setLines fixes the height to exactly this many lines; the margin adjustment lives only in
     * the layout listener set up in initView and is not repeated here.
     */
    fun setMaxTextLines(maxTextLines: Int) {
        findViewById<TextView>(R.id.contentTv).apply {
            setLines(maxTextLines)
        }
    }

    /**
     * Only the text changes; the wrap check that adds margins is not run again for new text.
     */
    fun setContentText(text: CharSequence) {
        findViewById<TextView>(R.id.contentTv).apply { this.text = text }
    }

    fun setContentTextColor(textColor: Int) {
        findViewById<TextView>(R.id.contentTv).apply {
            setTextColor(textColor)
        }
    }

    /**
     * The action area is shown whatever the text, even blank, unlike construction, which shows it
     * only for non-blank text.
     */
    fun setRightActionText(text: String) {
        findViewById<TextView>(R.id.rightActionTv).apply { this.text = text }
        findViewById<RelativeLayout>(R.id.rightActionRl).visibility = VISIBLE
    }

    fun setRightActionTextColor(textColor: Int) {
        findViewById<TextView>(R.id.rightActionTv).apply {
            setTextColor(textColor)
        }
    }
}
