/*
 * Eight yellow colour resource IDs as default methods with no alias properties; Theme's orange
 * gradient ends on the same resource as yellow2, but reads it directly.
 */
package com.cytavel.viewkit.theme

import com.hello.rover.R

interface YellowPalette {
  fun yellow1(): Int = R.color.hlph_yellow_1

  fun yellow2(): Int = R.color.hlph_yellow_2

  fun yellow3(): Int = R.color.hlph_yellow_3

  fun yellow4(): Int = R.color.hlph_yellow_4

  fun yellow5(): Int = R.color.hlph_yellow_5

  fun yellow6(): Int = R.color.hlph_yellow_6

  fun yellow7(): Int = R.color.hlph_yellow_7

  fun yellow8(): Int = R.color.hlph_yellow_8
}
