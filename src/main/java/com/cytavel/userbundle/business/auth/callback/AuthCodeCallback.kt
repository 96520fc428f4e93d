/*
 * Receives authorization-code results: data on success, or an error code with a message and
 * optional extra text.
 */
package com.cytavel.userbundle.business.auth.callback

import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo

interface AuthCodeCallback {

    fun onSuccess(data: UserAuthCodeInfo)

    fun onFailure(code: Int, msg: String?)

    fun onFailureWithData(code: Int, msg: String?, data: String?)
}
