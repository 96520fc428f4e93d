package com.cytavel.ui.spotlight

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieTask

/**
 * 加载聚光灯的说明动画：从网络地址或 assets 路径加载 Lottie，加载成功后设置到 View 上并循环播放。
 */
object SpotLightLottieLoader {

    /**
     * 返回加载任务，调用方可以再挂成功/失败监听；url 为空时返回 null。
     */
    fun load(view: LottieAnimationView, url: String?): LottieTask<LottieComposition>? {
        if (url.isNullOrBlank()) {
            return null
        }
        val task = if (url.startsWith("http://") || url.startsWith("https://")) {
            LottieCompositionFactory.fromUrl(view.context, url)
        } else {
            LottieCompositionFactory.fromAsset(view.context, url)
        }
        task.addListener { composition ->
            view.setComposition(composition)
            view.repeatCount = LottieDrawable.INFINITE
            view.playAnimation()
        }
        return task
    }
}
