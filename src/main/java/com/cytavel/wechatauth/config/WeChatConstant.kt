package com.cytavel.wechatauth.config

/**
 * The keys and values of a messenger sign-in request as the login page names them, on the keys
 * that WeChatAuthManager reads (AuthConfig). authType marks the request as a sign-in; state is the
 * value the messenger hands back unchanged with the result.
 */
object WeChatConstant {
    const val authType = "authType"
    val keyScope = AuthConfig.scopeKey
    val scope = AuthConfig.scopeUserInfo
    val keyState = AuthConfig.stateKey
    const val state = "login"
    val keyErrCode = AuthConfig.errCodeKey
    val keyCode = AuthConfig.codeKey
}
