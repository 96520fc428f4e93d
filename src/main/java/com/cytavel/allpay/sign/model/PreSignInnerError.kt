/*
 * Generic internal pre-sign error code, -1.
 */
package com.cytavel.allpay.sign.model

object PreSignInnerError {
  const val OTHER = -1
}
