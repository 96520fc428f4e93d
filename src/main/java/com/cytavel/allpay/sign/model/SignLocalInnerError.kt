/*
 * Internal error codes for local sign failures: generic, parameters and uninstall.
 */
package com.cytavel.allpay.sign.model

object SignLocalInnerError {
  const val OTHER = -1

  const val PARAMS_ERROR = 2001

  const val UNINSTALL = 2002
}
