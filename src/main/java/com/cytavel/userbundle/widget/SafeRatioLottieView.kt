/*
 * Gives a Lottie animation view the same sizing and corner clipping: its size comes either from a
 * share of the screen width or from a ratio against the parent's specs. The constructor pulls the
 * ratio, the screen share and the corner radius out of the SafeRatioView styleable, and it
 * prepares the path and rectangle only for a positive radius. Measuring chooses between
 * screen-based and spec-based sizing. Each size change updates the rectangle, and each draw
 * rebuilds the rounded path from it and clips the animation to that path.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.util.DensityUtils
import com.cytavel.ads.widget.SafeLottieAnimationView

/**
 * 接受统一比例的safeLottieView
 */
class SafeRatioLottieView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    :SafeLottieAnimationView(context, attrs, defStyleAttr){

    private var widthHeightRatio: Float = 0f //宽 / 高的比例值
    private var widthRatioBaseScreen: Float = 0f //宽占屏幕宽的比例值
    /**
     * The radius is in pixels; 0 disables clipping because no path is ever allocated.
     */
    private var radiusRadius = 0
    private var radiusPath: Path? = null
    private var radiusPaint: Paint? = null
    private var radiusRectF: RectF? = null

    init {
        // Attributes are fetched by position in the SafeRatioView styleable; any that are absent
        // become 0.
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.SafeRatioView)
        widthHeightRatio = typeArray.getFloat(1, 0f)
        widthRatioBaseScreen = typeArray.getFloat(2, 0f)
        radiusRadius = typeArray.getDimensionPixelSize(0, 0)
        typeArray.recycle()
        // Leaving the path and rectangle null for a zero radius is the signal that makes draw skip
        // clipping.
        if(radiusRadius > 0){
            radiusPath = Path()
            radiusPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
            }
            radiusRectF = RectF()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both the screen share and the ratio must be non-zero and the screen width must be
        // positive; otherwise the spec-based path is used.
        if(widthRatioBaseScreen != 0f && widthHeightRatio != 0f && DensityUtils.getScreenWidth(context) > 0){//屏幕比例与宽高比均已设置
            measureOnScreenRatio()
        }else{
            measureOnRatio(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * 以相对手机屏幕宽度measure
     */
    private fun measureOnScreenRatio() {
        // Despite the local name, this is the width: a 720 px screen at 0.8 gives 576, and a ratio
        // of 1.5 then yields a height of 576 / 1.5 = 384, regardless of the parent's specs.
        val height = DensityUtils.getScreenWidth(context) * widthRatioBaseScreen
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(height.toInt(),MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec((height * 1.0F / widthHeightRatio).toInt(), MeasureSpec.EXACTLY))
    }

    /**
     * 以宽高比measure
     */
    private fun measureOnRatio(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        if(widthMode ==MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY){
            if(widthHeightRatio != 0f){
                // This rounds half up: a width of 250 at a ratio of 0.3 gives 75 + 0.5, which
                // truncates to 75.
                setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((widthSize * widthHeightRatio + 0.5f).toInt(), MeasureSpec.EXACTLY)) //宽度确定 高度自适应
                return
            }
        }
        // This also catches an exact width with a ratio of 0; here the width comes from the
        // height, e.g. 300 / 0.6 + 0.5 truncates to 500.
        if(widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && widthHeightRatio != 0f){//宽度自适应 高度确定
            setMeasuredDimension(MeasureSpec.makeMeasureSpec((heightSize / widthHeightRatio + 0.5f).toInt(), MeasureSpec.EXACTLY),
                heightMeasureSpec)
        }else if(widthHeightRatio == 0f || (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY)){
            // A zero ratio or two exact specs leave the parent's measure specs untouched.
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
        }else{//其余情况 按宽度计算高度
            // When neither dimension is exact, the width spec's size is still used to compute the
            // height.
            setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec((widthSize * widthHeightRatio + 0.5f).toInt(), MeasureSpec.EXACTLY)) //宽度确定 高度自适应
        }
    }

    fun setWidthHeightRatio(widthHeightRatio:Float){
        // Only stored here; the next onMeasure call picks it up.
        this.widthHeightRatio = widthHeightRatio
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Tracks the view bounds so the rounded path always covers the whole view.
        radiusRectF?.set(0f, 0f, w.toFloat(), h.toFloat())
    }

    override fun draw(canvas: Canvas) {
        val clipPath = genRadiusPath()
        if(clipPath == null){
            super.draw(canvas)
        }else{
            // Saving before the clip and restoring after it keeps the rounded clip from leaking
            // into whatever is drawn on the canvas next.
            canvas.save()
            canvas.clipPath(clipPath)
            super.draw(canvas)
            canvas.restore()
        }
    }

    private fun genRadiusPath(): Path? {
        // Resetting first matters: otherwise each frame would stack another rounded rectangle onto
        // the path.
        radiusPath?.let {path ->
            path.reset()
            radiusRectF?.let { rectf ->
                path.addRoundRect(rectf, radiusRadius.toFloat(), radiusRadius.toFloat(), Path.Direction.CW)
            }
        }
        // This returns null only when the view was inflated without a positive radius.
        return radiusPath
    }
}
