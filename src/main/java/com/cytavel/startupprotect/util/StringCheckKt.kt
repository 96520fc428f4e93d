/*
 * Null-safe check: null and whitespace-only strings give false.
 */
package com.cytavel.startupprotect.util

fun String?.isNonBlank(): Boolean {
    return this?.isNotBlank() ?: false
}
