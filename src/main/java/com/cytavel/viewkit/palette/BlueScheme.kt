/*
 * Shared base for the blue themes. As interface defaults, it supplies the secondary drawable and
 * an eight-shade accent palette of blue color resources. Each implementing object still defines
 * primary and blueGradient.
 */
package com.cytavel.viewkit.palette

import com.hello.rover.R
import com.cytavel.viewkit.theme.ShadeSet
import com.cytavel.viewkit.theme.Theme

interface BlueScheme : Theme{


    override fun secondary(): Int = R.drawable.hlph_r12_shitchbrand1

    /**
     * Each call builds a new anonymous ShadeSet, and shade n maps to the blue color resource with
     * the same number.
     */
    override fun accentPalette(): ShadeSet = object : ShadeSet {
            override fun getShade1(): Int = R.color.hlph_blue_1
            override fun getShade2(): Int = R.color.hlph_blue_2
            override fun getShade3(): Int = R.color.hlph_blue_3
            override fun getShade4(): Int = R.color.hlph_blue_4
            override fun getShade5(): Int = R.color.hlph_blue_5
            override fun getShade6(): Int = R.color.hlph_blue_6
            override fun getShade7(): Int = R.color.hlph_blue_7
            override fun getShade8(): Int = R.color.hlph_blue_8
        }


}
