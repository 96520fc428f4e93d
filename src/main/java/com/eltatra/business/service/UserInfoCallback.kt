package com.eltatra.business.service

import com.eltatra.business.model.RoverUserInfo

/**
 * 用户信息.
 */
internal object UserInfoCallback : (RoverUserInfo?) -> Unit {
    // No-op listener.
    override fun invoke(info: RoverUserInfo?) {
    }
}
