/*
 * Shared keys and defaults for the auth flow: JSON and intent keys, the broadcast action, the
 * default appId and scope, and user-facing error messages.
 */
package com.cytavel.wechatauth.config

object AuthConfig {

    var appId = "YOUR_WECHAT_APP_ID"
    val scopeUserInfo = "snsapi_userinfo"
    var finishAction = "com.cytavel.wechat.auth.finish"
    val wechatPackage = "com.tencent.mm"
    val appIdKey = "appId"
    val scopeKey = "scope"
    val stateKey = "state"
    val errCodeKey = "errCode"
    val codeKey = "code"
    val errorMsgKey = "errorMsg"
    val notInstalledMsg = "微信未安装，授权失败"
    val requestFailedMsg = "授权请求失败，请稍后重试"
    val langKey = "lang"
    val countryKey = "country"
    var timeout = 40
}
