/*
 * Callback contract with four methods that take no arguments and return nothing.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.callback

interface CardCallback {

    fun showCardTab()

    fun showCouponTab()

    fun showMoreView()

    fun doFinish()
}
