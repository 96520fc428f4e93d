/*
 * Adds a two-stop orange gradient to every Theme, built as a fresh array on each read.
 */
package com.cytavel.viewkit.theme

import com.hello.rover.R

val Theme.warmGradient: IntArray
  get() = intArrayOf(R.color.hlph_orange_g300, R.color.hlph_orange_g200)
