package com.cytavel.userbundle.business.login.callback

import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * 登录结果回调
 */
interface LoginResultCallback {
    
    /**
     * 登录成功
     * @param loginInfo 登录信息
     */
    fun onLoginSuccess(loginInfo: LoginInfo?)
    
    /**
     * 登录失败
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    fun onError(errorCode: Int, errorMsg: String?)
}
