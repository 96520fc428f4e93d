/*
 * isCancelCode returns true only for the codes 103 and -10003.
 */
package com.cytavel.platform.balance.util

object ResultCodeChecker {
fun isCancelCode(code: Int): Boolean = code == 103 || code == -10003
}
