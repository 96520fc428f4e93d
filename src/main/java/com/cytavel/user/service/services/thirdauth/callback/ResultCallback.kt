package com.cytavel.user.service.services.thirdauth.callback

import com.cytavel.user.service.services.thirdauth.model.UserThirdAuthInfo

/**
 * 第三方授权结果
 */
abstract class ResultCallback: AuthCallback {
    /**
     * 授权回调
     * @param code:授权结果码
     * @param message:授权结果码解释
     * @param authInfo:授权信息
     */
    open fun onAuthInfo(code: Int?, message: String?, authInfo: UserThirdAuthInfo?) {}
}
