package com.cytavel.viewkit.theme

import com.hello.rover.R

/**
 * A three-shade gray set; gray5 appears here but in neither of the other gray palettes.
 */
interface GrayTriadPalette {
  fun gray8(): Int = R.color.hlph_gray_8

  fun gray6(): Int = R.color.hlph_gray_6

  fun gray5(): Int = R.color.hlph_gray_5
}
