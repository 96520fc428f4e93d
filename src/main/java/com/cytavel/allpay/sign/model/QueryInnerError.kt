/*
 * Internal error codes for the order query step; OTHER is the generic -1.
 */
package com.cytavel.allpay.sign.model

internal object QueryInnerError {
  const val OTHER = -1

  const val NETWORK_ERROR = 3001

  const val LOGIN_INVALID = 3002

  const val TIMEOUT = 3001
}
