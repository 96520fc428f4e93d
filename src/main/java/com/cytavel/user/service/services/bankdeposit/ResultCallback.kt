/*
 * Single hook that receives one result as an integer code and a non-null message.
 */
package com.cytavel.user.service.services.bankdeposit

public interface ResultCallback {
    fun onResult(code: Int, msg: String)
}
