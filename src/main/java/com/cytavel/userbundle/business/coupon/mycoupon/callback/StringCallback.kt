/*
 * Single-method callback that hands one String result to its caller.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.callback

interface StringCallback {
    fun onResult(result: String)
}
