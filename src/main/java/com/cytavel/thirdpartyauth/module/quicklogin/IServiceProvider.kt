package com.cytavel.thirdpartyauth.module.quicklogin

import android.content.Context
import com.cytavel.thirdpartyauth.listener.AuthListener

/**
 * 一键登录 sdk 的服务提供者
 */
interface IServiceProvider<T> {

    fun init(context: Context)

    /**
     * 获取手机信息（掩码手机号）
     */
    fun getPhoneInfo(listener: AuthListener<T>)

    /**
     * 获取登录 token
     */
    fun getLoginToken(listener: AuthListener<T>)
}
