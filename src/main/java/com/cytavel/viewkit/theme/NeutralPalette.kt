package com.cytavel.viewkit.theme

import com.hello.rover.R

/**
 * Holds gray1 to gray4 plus gray8 only; gray5 to gray7 come from other palettes.
 */
interface NeutralPalette {
  fun gray1(): Int = R.color.hlph_gray_1

  fun gray2(): Int = R.color.hlph_gray_2

  fun gray3(): Int = R.color.hlph_gray_3

  fun gray4(): Int = R.color.hlph_gray_4

  fun gray8(): Int = R.color.hlph_gray_8

  /** Main text colour. */
  fun primary(): Int = gray1()

  /** Secondary text colour. */
  fun secondary(): Int = gray2()

  val text: Int
    get() = gray1()

  /** Text drawn on the primary fill. */
  val onPrimary: Int
    get() = gray8()
}
