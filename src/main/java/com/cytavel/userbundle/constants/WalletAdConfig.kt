package com.cytavel.userbundle.constants

/**
 * Coupon list status codes sent with a coupon list request: 0 usable (the request's default, as a
 * coupon's verifyStatus 0 means unused), 1 used, 2 expired or otherwise invalid.
 */
object WalletAdConfig {
    const val DEFAULT_ZERO = 0
    const val VALID_COUPON_STATUS = 0
    const val COUPON_STATUS_USED = 1
    const val COUPON_STATUS_INVALID = 2
}
