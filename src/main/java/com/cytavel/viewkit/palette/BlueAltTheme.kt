package com.cytavel.viewkit.palette

import com.hello.rover.R

/**
 * Pairs blue 2 with g400 for both the primary drawable and the gradient.
 */
object BlueAltTheme : BlueScheme {
    override val primary: Int
        get() = R.drawable.hlph_r12_blue2_blueg400

    override val blueGradient: IntArray
        get() = intArrayOf(R.color.hlph_blue_2, R.color.hlph_blue_g400)
}
