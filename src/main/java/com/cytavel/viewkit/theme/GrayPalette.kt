package com.cytavel.viewkit.theme

import com.hello.rover.R

/**
 * Four gray resource IDs with dark and light aliases; since the aliases call gray4 and gray7,
 * overriding those shades changes the aliases too.
 */
interface GrayPalette {
  fun gray8(): Int = R.color.hlph_gray_8

  fun gray7(): Int = R.color.hlph_gray_7

  fun gray6(): Int = R.color.hlph_gray_6

  fun gray4(): Int = R.color.hlph_gray_4

  val dark: Int
    get() = gray4()

  val light: Int
    get() = gray7()
}
