/*
 * Turns an HBImageResource into a view for a promotion attachment: either a static image loaded
 * through ImageLoader or a looping Lottie animation. Each view is created lazily once per manager
 * and then reused. Every bind call therefore returns the same ImageView or the same animation
 * view, resized and retargeted to the new resource.
 */
package com.cytavel.ads.widget.promotion

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieDrawable
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.ads.widget.promotion.ads.HBImageResource
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequestConfig
import com.cytavel.magiccube.widget.MagicBoxLayout

internal class HBPromotionAttachmentManager(private val context: Context) {

    private val defaultWidth by lazy {
        DpUtils.dpToPxV2(context, 107f)
    }

    private val imageView by lazy {
        ImageView(context)
    }

    /**
     * A repeatCount of -1 makes the animation loop without end, and each pass restarts from the
     * first frame.
     */
    private val lottieView by lazy {
        SafeLottieAnimationView(context).also {
            it.repeatCount = -1
            it.repeatMode = LottieDrawable.RESTART
            it.setCacheComposition(true)
        }
    }

    fun bindAdsData(imageResource: HBImageResource): View? {
        // types 0 and 1 are images, 2 is a Lottie animation
        return when (imageResource.type) {
            0, 1 -> bindImage(imageResource)
            2 -> bindLottie(imageResource)
            else -> null
        }
    }

    private fun applyLayoutParams(view: View, imageResource: HBImageResource) {
        // Keeps any layout params the view already has; otherwise it starts from wrap-content
        // FrameLayout params.
        val layoutParams = view.layoutParams ?: FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // A positive width is passed as an rpx string to MagicBoxLayout.parseValue and truncated
        // to Int; for example, width 200 parses "200rpx". A zero or negative width uses the 107 dp
        // default converted to pixels.
        if (imageResource.width > 0) {
            layoutParams.width =
                MagicBoxLayout.parseValue(imageResource.width.toString() + "rpx").toInt()
        } else {
            layoutParams.width = defaultWidth
        }
        // A non-positive height leaves the current height unchanged, which is wrap-content for
        // newly made params.
        if (imageResource.height > 0) {
            layoutParams.height =
                MagicBoxLayout.parseValue(imageResource.height.toString() + "rpx").toInt()
        }
        view.layoutParams = layoutParams
    }

    private fun bindImage(imageResource: HBImageResource): ImageView? {
        // The drawable only gates the bind; the image actually shown is loaded from url.
        if (imageResource.drawable == null){
            return null
        }
        applyLayoutParams(imageView, imageResource)
        val options = ImageOptions.ImageOptionsBuilder().build()

        val requestBuilder: ImageRequestConfig = ImageRequestConfig.ImageRequestBuilder(
            imageResource.url,
            options
        ).build()

       ImageLoader.loadStrategyInto(requestBuilder,imageView)
        return  imageView
    }

    private fun bindLottie(imageResource: HBImageResource): SafeLottieAnimationView? {
        // Binding is likewise gated on lottieComposition, while the animation itself is loaded
        // from url.
        if (imageResource.lottieComposition == null){
            return null
        }
        applyLayoutParams(lottieView, imageResource)
        this.lottieView.setAnimationFromUrl(imageResource.url)
        this.lottieView.playAnimation()
        return lottieView
    }
}
