/*
 * Common contract letting the launcher display any login popup uniformly.
 */
package com.cytavel.userbundle.business.login.loginpopup

/**
 * 登录弹窗统一接口
 */
interface LoginPopup {
    fun show()
}
