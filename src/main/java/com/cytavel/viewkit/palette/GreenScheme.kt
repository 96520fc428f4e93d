/*
 * Shared base for the green themes. As interface defaults, it supplies the secondary drawable and
 * an eight-shade green accent palette. Implementing objects define primary and blueGradient. Each
 * accentPalette call builds a new anonymous ShadeSet that maps shade n to the green color with
 * that number.
 */
package com.cytavel.viewkit.palette

import com.hello.rover.R
import com.cytavel.viewkit.theme.ShadeSet
import com.cytavel.viewkit.theme.Theme

interface GreenScheme : Theme{

    override fun secondary(): Int = R.drawable.hlph_r12_staxibrand1

    override fun accentPalette(): ShadeSet = object : ShadeSet {
        override fun getShade1(): Int = R.color.hlph_green_1
        override fun getShade2(): Int = R.color.hlph_green_2
        override fun getShade3(): Int = R.color.hlph_green_3
        override fun getShade4(): Int = R.color.hlph_green_4
        override fun getShade5(): Int = R.color.hlph_green_5
        override fun getShade6(): Int = R.color.hlph_green_6
        override fun getShade7(): Int = R.color.hlph_green_7
        override fun getShade8(): Int = R.color.hlph_green_8
    }
}
