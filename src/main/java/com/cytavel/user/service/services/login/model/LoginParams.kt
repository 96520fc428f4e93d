/*
 * Mutable login request holder: strings default to empty, skipLoginStrategy to -1, and biz is set
 * after construction.
 */
package com.cytavel.user.service.services.login.model

class LoginParams(
    var loginType: String? = "",
    var phone: String? = "",

    var platformType: String? = "",
    var adUnitId: String? = "",
    /**
     * 跳过登录
     */
    var skipLoginStrategy: Int? = -1
) {
    var biz: String? = ""
}
