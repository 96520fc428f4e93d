/*
 * Single hook that receives an integer status together with a boolean flag.
 */
package com.cytavel.user.service.services.pay

interface StatusListener {
    fun onStatusChange(status: Int, bffStatus: Boolean)
}
