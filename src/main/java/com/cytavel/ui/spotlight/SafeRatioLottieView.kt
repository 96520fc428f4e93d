package com.cytavel.ui.spotlight

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieAnimationView

/**
 * 按屏幕宽度比例和宽高比决定自身大小的 Lottie 动画 View：宽 = 屏幕宽 × widthRatioBaseScreen，
 * 高 = 宽 / widthHeightRatio。比例不大于 0 时按普通方式测量。
 */
class SafeRatioLottieView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    var widthHeightRatio: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    var widthRatioBaseScreen: Float = 0f
        set(value) {
            field = value
            requestLayout()
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (widthHeightRatio <= 0f || widthRatioBaseScreen <= 0f) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val width = (resources.displayMetrics.widthPixels * widthRatioBaseScreen).toInt()
        val height = (width / widthHeightRatio).toInt()
        setMeasuredDimension(width, height)
    }
}
