/*
 * Keeps a rounded image view at a fixed height-to-width proportion. The ratio comes from XML
 * attributes in init or from setAspectRatio, and onMeasure derives the height from the width the
 * parent measure produced. setAspectRatio calls requestLayout, so the new ratio takes effect on
 * the next measure pass.
 */
package com.eltatra.business.widget

import android.content.Context
import android.util.AttributeSet
import com.cytavel.hellobikeatlas.R
import kotlin.math.roundToInt

/**
 * 支持固定宽高比的圆角ImageView
 * 可以通过XML属性或代码设置宽高比
 */
class FixedRatioRoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoundImageView(context, attrs, defStyleAttr) {
    
    // 默认宽高比 180:183
    private var widthRatio = 180f
    private var heightRatio = 183f
    
    init {
        // 读取XML属性配置的宽高比
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView)
        
        // Index 1 feeds the width ratio and index 0 the height ratio, each falling back to
        // 180:183.
        widthRatio = typedArray.getFloat(1, 180f)
        heightRatio = typedArray.getFloat(0, 183f)
        typedArray.recycle()
    }
    
    /**
     * 设置宽高比
     * @param width 宽度比例
     * @param height 高度比例
     */
    fun setAspectRatio(width: Float, height: Float) {
        this.widthRatio = width
        this.heightRatio = height
        requestLayout()
    }
    
    /**
     * 设置为180:183的比例
     */
    fun set183To180Ratio() {
        setAspectRatio(180f, 183f)
    }
    
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        
        val width = measuredWidth
        if (width > 0 && heightRatio > 0 && widthRatio > 0) {
            // Example: width 360 with 180:183 gives 360*183/180 = 366; a zero width or a
            // non-positive ratio keeps the super measurement.
            val height = (width * heightRatio / widthRatio).roundToInt()
            setMeasuredDimension(width, height)
        }
    }
}
