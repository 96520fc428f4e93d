/*
 * A two-colour contract; Theme extends it, so every theme must supply both.
 */
package com.cytavel.viewkit.theme

interface ColorPair {
  fun primary(): Int

  fun secondary(): Int
}
