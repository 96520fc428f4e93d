package com.cytavel.securitykit.listener

import com.cytavel.securitykit.model.entity.SecurityInfo

/** Result of an encryption with the server's public key. */
interface OnSecurityInfoListener {
    fun onSuccess(data: SecurityInfo)

    fun onFail(code: Int, msg: String?)
}
