package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LottieViewModel

/** A Lottie node: its url and progress range take template values. */
class LottieTemplate(private val lottie: LottieViewModel) : BaseTemplate2(lottie) {

    override fun bindAll() {
        super.bindAll()
        fillTemplate(lottie.src)
        fillTemplate(lottie.initMaxProgress)
        fillTemplate(lottie.initMinProgress)
    }
}
