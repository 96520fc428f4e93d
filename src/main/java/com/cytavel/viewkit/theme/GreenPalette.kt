/*
 * Eight green colour resource IDs as default interface methods; unlike the orange and red
 * palettes, it defines no primary, secondary or auxiliary aliases.
 */
package com.cytavel.viewkit.theme

import com.hello.rover.R

interface GreenPalette {
  fun green1(): Int = R.color.hlph_green_1

  fun green2(): Int = R.color.hlph_green_2

  fun green3(): Int = R.color.hlph_green_3

  fun green4(): Int = R.color.hlph_green_4

  fun green5(): Int = R.color.hlph_green_5

  fun green6(): Int = R.color.hlph_green_6

  fun green7(): Int = R.color.hlph_green_7

  fun green8(): Int = R.color.hlph_green_8
}
