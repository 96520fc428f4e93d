package com.cytavel.userbundle.business.login.callback

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/**
 * 登录策略回调
 */
interface LoginStrategyCallback {
    
    /**
     * 登录策略数据回调
     * @param loginStrategy 登录策略数据
     */
    fun onLoginStrategy(loginStrategy: LoginStrategy?)
    
    /**
     * 策略获取完成回调
     */
    fun onComplete()
}
