/*
 * Eight red resource IDs with primary, secondary and auxiliary aliases mapped to red1, red2 and
 * red8; overriding those shades changes the aliases too.
 */
package com.cytavel.viewkit.theme

import com.hello.rover.R

interface RedPalette {
  fun red1(): Int = R.color.hlph_red_1

  fun red2(): Int = R.color.hlph_red_2

  fun red3(): Int = R.color.hlph_red_3

  fun red4(): Int = R.color.hlph_red_4

  fun red5(): Int = R.color.hlph_red_5

  fun red6(): Int = R.color.hlph_red_6

  fun red7(): Int = R.color.hlph_red_7

  fun red8(): Int = R.color.hlph_red_8

  val primary: Int
    get() = red1()

  val secondary: Int
    get() = red2()

  val auxiliary: Int
    get() = red8()
}
