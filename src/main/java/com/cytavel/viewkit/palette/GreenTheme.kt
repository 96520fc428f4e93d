/*
 * The other green scheme object, giving its own primary drawable and two green gradient color ids.
 */
package com.cytavel.viewkit.palette

import com.hello.rover.R

object GreenTheme : GreenScheme {
    override fun primary(): Int = R.drawable.hlph_r12_greeng100_greeng200

    override fun blueGradient(): IntArray = intArrayOf(R.color.hlph_green_g100, R.color.hlph_green_g200)
}
