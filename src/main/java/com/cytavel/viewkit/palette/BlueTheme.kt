/*
 * The other blue scheme object, with its own primary drawable and two gradient color ids.
 */
package com.cytavel.viewkit.palette

import com.hello.rover.R

object BlueTheme : BlueScheme{

    override fun primary(): Int = R.drawable.hlph_r12_blueg100_blueg200

    override fun blueGradient(): IntArray = intArrayOf(R.color.hlph_blue_g100, R.color.hlph_blue_g200)

}
