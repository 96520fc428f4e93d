package com.cytavel.vehicle.ui.loading

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide

/**
 * A page's loading picture: a still image, a GIF or a Lottie animation, from a url or a resource.
 */
class HMLoadingLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    enum class Type {
        TYPE_IMAGE, TYPE_GIF, TYPE_LOTTIE
    }

    private val imageView = ImageView(context)
    private val lottieView = LottieAnimationView(context)

    init {
        val size = (96 * resources.displayMetrics.density).toInt()
        addView(imageView, LayoutParams(size, size, Gravity.CENTER))
        addView(lottieView, LayoutParams(size, size, Gravity.CENTER))
        lottieView.repeatCount = LottieDrawable.INFINITE
        lottieView.visibility = GONE
    }

    fun setImageUrlAndType(url: String?, type: Type?) {
        if (url.isNullOrEmpty()) return
        when (type) {
            Type.TYPE_LOTTIE -> {
                showLottie()
                lottieView.setAnimationFromUrl(url)
                lottieView.playAnimation()
            }
            Type.TYPE_GIF -> {
                showImage()
                Glide.with(imageView).asGif().load(url).into(imageView)
            }
            else -> {
                showImage()
                Glide.with(imageView).load(url).into(imageView)
            }
        }
    }

    fun setImageResourceAndType(resId: Int, type: Type?) {
        if (resId == 0) return
        when (type) {
            Type.TYPE_LOTTIE -> {
                showLottie()
                lottieView.setAnimation(resId)
                lottieView.playAnimation()
            }
            Type.TYPE_GIF -> {
                showImage()
                Glide.with(imageView).asGif().load(resId).into(imageView)
            }
            else -> {
                showImage()
                imageView.setImageResource(resId)
            }
        }
    }

    private fun showImage() {
        lottieView.cancelAnimation()
        lottieView.visibility = GONE
        imageView.visibility = VISIBLE
    }

    private fun showLottie() {
        imageView.visibility = GONE
        lottieView.visibility = VISIBLE
    }

    override fun onDetachedFromWindow() {
        lottieView.cancelAnimation()
        super.onDetachedFromWindow()
    }
}
