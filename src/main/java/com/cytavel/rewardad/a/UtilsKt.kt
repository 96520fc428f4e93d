/*
 * Two small helpers: a fallback for blank strings and a block runner that swallows exceptions.
 */
package com.cytavel.rewardad.a

internal fun String?.stringOrDefault(default: String?): String {
  // A null, empty or whitespace-only receiver yields default, and a null default becomes empty.
  return if (this.isNullOrBlank()) default.orEmpty() else this
}



fun <R> runCatchingSafely(block: () -> R): R? {
  return try {
    block()
  } catch (ex: Throwable) {
    // Any Throwable, including Errors, is printed and turned into null, so a failure looks the
    // same as a block that returned null.
    ex.printStackTrace()
    null
  }
}
