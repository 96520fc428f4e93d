package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.LottieViewModel

/** A Lottie node: its progress range takes template values. */
class LottieTemplate(private val lottie: LottieViewModel) : BaseTemplate2(lottie) {

    override fun bindAll() {
        super.bindAll()
        fillTemplate(lottie.initMaxProgress)
        fillTemplate(lottie.initMinProgress)
    }
}
