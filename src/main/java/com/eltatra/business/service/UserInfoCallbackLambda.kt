/*
 * Binds a user info value to a callback so it can be delivered later as a no-argument function.
 */
package com.eltatra.business.service

import com.eltatra.business.model.RoverUserInfo

internal class UserInfoCallbackLambda(
    private val callback: (RoverUserInfo?) -> Unit,
    private val userInfo: RoverUserInfo?
) :
    Function0<Unit> {
    override fun invoke() = callback(userInfo)
}
