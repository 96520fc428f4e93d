package com.cytavel.wechatauth.model

/**
 * H5 发起微信授权时传入的参数
 */
class UserInfo {
    var appId: String? = null
    var scope: String? = null
    var state: String? = null
}
