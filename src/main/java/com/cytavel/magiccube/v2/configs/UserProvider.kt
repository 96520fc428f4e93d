package com.cytavel.magiccube.v2.configs

/**
 * App提供的用户信息
 */
interface UserProvider {
    // 用户guid
    fun getUserGuid(): String

    // 用户newId
    fun getUserNewId(): String

    // 登录态
    fun getUserToken(): String

    // 判断登录
    fun hasLogin(): Boolean

    // 调用登录
    fun gotoLogin(callback: LoginCallback)

    // 登录回调
    interface LoginCallback {
        // 登录成功
        fun onLoginSuccess()

        // 登录失败
        fun onLoginFailed()


    }
}
