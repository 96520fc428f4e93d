/*
 * A green scheme variant that gives its own primary drawable and the two colors returned from
 * blueGradient.
 */
package com.cytavel.viewkit.palette

import com.hello.rover.R

object GreenAltTheme : GreenScheme {
    override fun primary(): Int = R.drawable.hlph_r12_greeng300_greeng400

    override fun blueGradient(): IntArray = intArrayOf(R.color.hlph_green_g300, R.color.hlph_green_g400)
}
