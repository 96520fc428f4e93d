package com.cytavel.magiccube.parser.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.magiccube.v2.template.BaseTemplate2

/**
 * A Lottie node: the animation at its url, played once over its initial progress range (the whole
 * animation when none is given); its start and end JS events run in the card's JS. The playLottie
 * bridge plays it again over another range.
 */
class LottieWidget(context: Context) : BaseWidget<LottieAnimationView>(context) {

    private var loadedUrl: String? = null

    override fun initView(): LottieAnimationView = LottieAnimationView(context)

    override fun render(baseViewModel: BaseViewModel, template: BaseTemplate2) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? LottieViewModel ?: return
        val url = template.getVariable(model.src).asString()
        if (url.isNullOrBlank() || url == loadedUrl) return
        loadedUrl = url
        val min = template.getVariable(model.initMinProgress).asFloat() ?: 0f
        val max = template.getVariable(model.initMaxProgress).asFloat() ?: 1f
        view.removeAllAnimatorListeners()
        view.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                handleJSLogicScript(model.onLottieAnimationStart, template)
            }

            override fun onAnimationEnd(animation: Animator) {
                handleJSLogicScript(model.onLottieAnimationEnd, template)
            }
        })
        LottieHelper.loadLottieWithCallback(context, url) { composition ->
            if (composition == null) {
                if (loadedUrl == url) loadedUrl = null
                return@loadLottieWithCallback
            }
            view.setComposition(composition)
            playWithProgress(min, max)
        }
    }

    fun playWithProgress(minProgress: Float, maxProgress: Float) {
        view.setMinAndMaxProgress(minProgress, maxProgress)
        view.progress = minProgress
        view.playAnimation()
    }
}
