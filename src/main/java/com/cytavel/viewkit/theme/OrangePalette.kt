/*
 * Eight orange resource IDs plus primary, secondary and auxiliary aliases, which delegate to
 * orange1, orange2 and orange8 and so follow any override of those shades.
 */
package com.cytavel.viewkit.theme

import com.hello.rover.R

interface OrangePalette {
  fun orange1(): Int = R.color.hlph_orange_1

  fun orange2(): Int = R.color.hlph_orange_2

  fun orange3(): Int = R.color.hlph_orange_3

  fun orange4(): Int = R.color.hlph_orange_4

  fun orange5(): Int = R.color.hlph_orange_5

  fun orange6(): Int = R.color.hlph_orange_6

  fun orange7(): Int = R.color.hlph_orange_7

  fun orange8(): Int = R.color.hlph_orange_8

  val primary: Int
    get() = orange1()

  val secondary: Int
    get() = orange2()

  /**
   * The auxiliary alias jumps to the far end of the scale, orange8, rather than the next shade.
   */
  val auxiliary: Int
    get() = orange8()
}
