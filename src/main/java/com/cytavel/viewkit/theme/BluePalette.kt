/*
 * Eight blue colour resource IDs as default interface methods, so an implementer gets them all
 * without overriding and may replace any single shade.
 */
package com.cytavel.viewkit.theme

import com.hello.rover.R

interface BluePalette {
  fun blue1(): Int = R.color.hlph_blue_1

  fun blue2(): Int = R.color.hlph_blue_2

  fun blue3(): Int = R.color.hlph_blue_3

  fun blue4(): Int = R.color.hlph_blue_4

  fun blue5(): Int = R.color.hlph_blue_5

  fun blue6(): Int = R.color.hlph_blue_6

  fun blue7(): Int = R.color.hlph_blue_7

  fun blue8(): Int = R.color.hlph_blue_8
}
