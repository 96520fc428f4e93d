/*
 * Single-method callback that receives an Int business type.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.callback

interface TabSelectListener {

    fun onBusinessTypeSelected(bikeType: Int)

}
