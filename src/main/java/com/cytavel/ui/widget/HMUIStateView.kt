/*
 * Builds a vertical status panel from one inflated layout holding an image, a title, a description
 * and a row with a filled and an outlined button. Its XML attributes configure it at construction,
 * and public setters can change it afterwards. The constructor runs initAttributes, which reads
 * every attribute, inflates the layout, applies theme-dependent sizes, then routes each text
 * through setViewText so blank texts hide their views. Button clicks are forwarded to two optional
 * listener fields.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.hello.rover.R

class HMUIStateView : LinearLayout {

    private val PART_THEME_STYLE_TYPR = 1
    private var GLOBAL_THEME_STYLE_TYPR = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs,0)
    /**
     * Orientation is set before initAttributes so the inflated children stack top to bottom from
     * the start.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): super(context, attrs, defStyleAttr) {
        orientation = VERTICAL
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Every value is copied into a local and the typed array is recycled before any view work,
        // so nothing below touches it after recycle.
        val typedArray = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HMUIStateViewStyle)
        // A missing theme attribute falls back to GLOBAL_THEME_STYLE_TYPR, which selects the
        // larger sizing in fixSizeBytheTheme.
        val themeStyleType = typedArray.getInt(5, GLOBAL_THEME_STYLE_TYPR)
        val title = typedArray.getString(6) ?: ""
        val desc = typedArray.getString(2) ?: ""
        val fillBtnText = typedArray.getString(3) ?: ""
        val strokeBtnText = typedArray.getString(4) ?: ""
        val imgRes = typedArray.getResourceId(0, 0)
        // Both buttons share one width; without the attribute it defaults to the hmui_size_100dp
        // dimension.
        val btnWidth = typedArray.getDimensionPixelSize(1, context.resources.getDimensionPixelSize(R.dimen.hmui_size_100dp))
        typedArray.recycle()

        // Passing this as root attaches the layout's views to this view, which every findViewById
        // call below relies on.
        LayoutInflater.from(context).inflate(R.layout.layout_hmui_state_view, this)
        fixSizeBytheTheme(context, themeStyleType)
        setTitleText(title)
        setDescText(desc)
        setFillBtnText(fillBtnText)
        setStrokeText(strokeBtnText)
        // The button row is hidden only when both button texts were blank and both buttons became
        // GONE; this check runs only here, so later setFillBtnText or setStrokeText calls leave
        // the row's visibility as it is.
        findViewById<LinearLayout>(R.id.btnLl).visibility = if (findViewById<Button>(R.id.fillBtn).visibility == View.GONE && findViewById<Button>(R.id.strokeBtn).visibility == View.GONE) View.GONE else View.VISIBLE
        setImageResource(imgRes)
        setBtnWidth(btnWidth)
        // The lambdas read the listener fields at click time, so a listener set after construction
        // still receives clicks, and with none set a click does nothing.
        findViewById<Button>(R.id.strokeBtn).setOnClickListener {
            strokeBtnClickListener?.onClick()
        }
        findViewById<Button>(R.id.fillBtn).setOnClickListener {
            fillBtnClickListener?.onClick()
        }
    }

    /**
     * A themeStyleType equal to GLOBAL_THEME_STYLE_TYPR picks the larger set and any other value
     * the compact one; for example 1 gives the title 14sp text and a 4dp top margin instead of
     * 16sp and 12dp, and buttons 32dp high instead of 40dp. The casts require these views to have
     * LinearLayout parents.
     */
    private fun fixSizeBytheTheme(context: Context, themeStyleType: Int) {
        var params = findViewById<TextView>(R.id.titleTv).layoutParams as LinearLayout.LayoutParams
        params.topMargin = context.resources.getDimensionPixelSize(if (themeStyleType == GLOBAL_THEME_STYLE_TYPR) R.dimen.hmui_size_12dp else R.dimen.hmui_size_4dp)
        findViewById<TextView>(R.id.titleTv).layoutParams = params
        // getDimensionPixelSize has already turned the sp value into pixels, so it is applied as
        // COMPLEX_UNIT_PX to avoid scaling it twice.
        findViewById<TextView>(R.id.titleTv).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(if (themeStyleType == GLOBAL_THEME_STYLE_TYPR) R.dimen.hmui_size_16sp else R.dimen.hmui_size_14sp).toFloat()
        )
        params = findViewById<TextView>(R.id.descTv).layoutParams as LinearLayout.LayoutParams
        params.topMargin = context.resources.getDimensionPixelSize(if (themeStyleType == GLOBAL_THEME_STYLE_TYPR) R.dimen.hmui_size_8dp else R.dimen.hmui_size_6dp)
        findViewById<TextView>(R.id.descTv).layoutParams = params
        findViewById<TextView>(R.id.descTv).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(if (themeStyleType == GLOBAL_THEME_STYLE_TYPR) R.dimen.hmui_size_14sp else R.dimen.hmui_size_12sp).toFloat()
        )
        val btnLlparams = findViewById<LinearLayout>(R.id.btnLl).layoutParams as LinearLayout.LayoutParams
        btnLlparams.topMargin = context.resources.getDimensionPixelSize(if (themeStyleType == GLOBAL_THEME_STYLE_TYPR) R.dimen.hmui_size_20dp else R.dimen.hmui_size_12dp)
        findViewById<LinearLayout>(R.id.btnLl).layoutParams = btnLlparams

        findViewById<Button>(R.id.strokeBtn).layoutParams.height = context.resources.getDimensionPixelSize(if (themeStyleType == GLOBAL_THEME_STYLE_TYPR) R.dimen.hmui_size_40dp else R.dimen.hmui_size_32dp)
        findViewById<Button>(R.id.strokeBtn).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(if (themeStyleType == GLOBAL_THEME_STYLE_TYPR) R.dimen.hmui_size_16sp else R.dimen.hmui_size_14sp).toFloat()
        )
        findViewById<Button>(R.id.fillBtn).layoutParams.height = context.resources.getDimensionPixelSize(if (themeStyleType == GLOBAL_THEME_STYLE_TYPR) R.dimen.hmui_size_40dp else R.dimen.hmui_size_32dp)
        findViewById<Button>(R.id.fillBtn).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimensionPixelSize(if (themeStyleType == GLOBAL_THEME_STYLE_TYPR) R.dimen.hmui_size_16sp else R.dimen.hmui_size_14sp).toFloat()
        )
    }

    private var fillBtnClickListener: OnFillBtnClickListener? = null
    private var strokeBtnClickListener: OnStrokeBtnClickListener? = null

    fun interface OnFillBtnClickListener {
        fun onClick()
    }

    interface OnStrokeBtnClickListener {
        fun onClick()
    }

    fun setOnFillBtnClickListener(listener: OnFillBtnClickListener) {
        fillBtnClickListener = listener
    }
    
    fun setOnStrokeBtnClickListener(listener: OnStrokeBtnClickListener) {
        strokeBtnClickListener = listener
    }

    fun setTitleText(text: String) {
        findViewById<TextView>(R.id.titleTv).setViewText(text)
    }

    fun setDescText(text: String) {
        findViewById<TextView>(R.id.descTv).setViewText(text)
    }

    fun setFillBtnText(text: String) {
        findViewById<Button>(R.id.fillBtn).setViewText(text)
    }

    fun setStrokeText(text: String) {
        findViewById<Button>(R.id.strokeBtn).setViewText(text)
    }

    /**
     * Blank or whitespace-only text sets GONE, removing the view from the layout, and a hidden
     * view keeps its previous text; any other text shows the view.
     */
    private fun TextView.setViewText(text: String) {
        if (text.isBlank()) {
            visibility = View.GONE
        } else {
            visibility = View.VISIBLE
            this.text = text
        }
    }

    /**
     * A resource id of 0 is ignored, leaving the current image unchanged.
     */
    fun setImageResource(resId: Int) {
        if (resId != 0) {
            findViewById<ImageView>(R.id.imgIv).setImageResource(resId)
        }
    }

    fun setImageDrawable(drawable: Drawable?) {
        drawable?.let {
            findViewById<ImageView>(R.id.imgIv).setImageDrawable(it)
        }
    }

    /**
     * Editing layoutParams in place does not by itself trigger a new layout pass, so requestLayout
     * is called for each button.
     */
    fun setBtnWidth(btnWidth: Int) {
        for (btn in listOf(findViewById<Button>(R.id.strokeBtn), findViewById<Button>(R.id.fillBtn))) {
            btn.layoutParams.width = btnWidth
            btn.requestLayout()
        }
    }
}
