/*
 * A theme that implements Theme directly rather than through a shared scheme, so it defines its
 * primary and secondary drawables, gradient colors and accent palette itself. Its gradient starts
 * with the purple color that also serves as shade 2.
 */
package com.cytavel.viewkit.palette

import com.hello.rover.R
import com.cytavel.viewkit.theme.ShadeSet
import com.cytavel.viewkit.theme.Theme

object PurpleTheme:Theme{
    override fun primary(): Int = R.drawable.hlph_r12_purple2_purpleg100

    override fun secondary(): Int = R.drawable.hlph_r12_scarpoolbrand1

    override fun blueGradient(): IntArray = intArrayOf(R.color.hlph_purple_2, R.color.hlph_purple_g100)

    // A new shade set is created on every access.
    override fun accentPalette(): ShadeSet = PurpleShades()

    /**
     * Maps shades 1 through 8 one-to-one onto the numbered purple color resources, so getShade2
     * returns the same id as the first entry of blueGradient.
     */
    private class PurpleShades : ShadeSet {
        override fun getShade1(): Int = R.color.hlph_purple_1
        override fun getShade2(): Int = R.color.hlph_purple_2
        override fun getShade3(): Int = R.color.hlph_purple_3
        override fun getShade4(): Int = R.color.hlph_purple_4
        override fun getShade5(): Int = R.color.hlph_purple_5
        override fun getShade6(): Int = R.color.hlph_purple_6
        override fun getShade7(): Int = R.color.hlph_purple_7
        override fun getShade8(): Int = R.color.hlph_purple_8
    }


}
