/*
 * Groups the palettes; each default builds a fresh anonymous instance, and danger and warning
 * delegate to red and orange, following their overrides.
 */
package com.cytavel.viewkit.theme

interface PaletteSet {
  fun blue(): BluePalette = object : BluePalette {}

  fun orange(): OrangePalette = object : OrangePalette {}

  fun yellow(): YellowPalette = object : YellowPalette {}

  fun red(): RedPalette = object : RedPalette {}

  fun green(): GreenPalette = object : GreenPalette {}

  fun danger(): RedPalette = red()

  fun warning(): OrangePalette = orange()
}
