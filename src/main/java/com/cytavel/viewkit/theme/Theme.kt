/*
 * Theme contract joining a ColorPair with gradient and palette accessors. Implementers must supply
 * accentPalette, primary and secondary, while gradients and palettes have defaults that build new
 * objects on each call. The companion maps an integer index to one of five theme objects.
 */
package com.cytavel.viewkit.theme

import com.hello.rover.R
import com.cytavel.viewkit.palette.BlueAltTheme
import com.cytavel.viewkit.palette.BlueTheme
import com.cytavel.viewkit.palette.GreenAltTheme
import com.cytavel.viewkit.palette.GreenTheme
import com.cytavel.viewkit.palette.PurpleTheme

interface Theme : ColorPair {
  /**
   * Both stops are the same colour, so this gradient draws as a solid fill.
   */
  fun blueGradient(): IntArray {
    return intArrayOf(R.color.hlph_blue_1, R.color.hlph_blue_1)
  }

  fun redGradient(): IntArray {
    return intArrayOf(R.color.hlph_red_g200, R.color.hlph_red_g100)
  }

  fun orangeGradient(): IntArray {
    return intArrayOf(R.color.hlph_orange_g100, R.color.hlph_yellow_2)
  }

  fun accentPalette(): ShadeSet

  fun paletteSet(): PaletteSet = object : PaletteSet {}

  fun neutralPalette(): NeutralPalette = object : NeutralPalette {}

  fun grayPalette(): GrayPalette = object : GrayPalette {}

  fun grayTriadPalette(): GrayTriadPalette = object : GrayTriadPalette {}

  companion object {
    /**
     * Picks a theme implementation by index; unknown indices fall back to BlueAltTheme.
     */
    fun forIndex(index: Int): Theme {
      // Index 2 and any value outside 0..4, such as -1 or 7, both yield BlueAltTheme.
      return when (index) {
        0 -> GreenAltTheme
        1 -> GreenTheme
        2 -> BlueAltTheme
        3 -> BlueTheme
        4 -> PurpleTheme
        else -> BlueAltTheme
      }
    }
  }
}
