package com.cytavel.viewkit.theme

/**
 * Eight colour resource ids of one hue, shade 1 the strongest (the brand colour) to shade 8 the
 * palest. The button styles read it through the primary, secondary and auxiliary roles.
 */
interface ShadeSet {
  fun getShade1(): Int

  fun getShade2(): Int

  fun getShade3(): Int

  fun getShade4(): Int

  fun getShade5(): Int

  fun getShade6(): Int

  fun getShade7(): Int

  fun getShade8(): Int

  /** Main fill and text colour. */
  val primary: Int
    get() = getShade1()

  /** Outline and text colour of outlined buttons. */
  val secondary: Int
    get() = getShade2()

  /** Pale background of low-emphasis buttons. */
  val auxiliary: Int
    get() = getShade8()
}
