/*
 * A blue scheme variant that gives its own primary drawable and two gradient color resource ids.
 */
package com.cytavel.viewkit.palette

import com.hello.rover.R

object BlueAltTheme : BlueScheme {
    override fun primary(): Int = R.drawable.hlph_r12_blue2_blueg400

    override fun blueGradient(): IntArray = intArrayOf(R.color.hlph_blue_2, R.color.hlph_blue_g400)
}
