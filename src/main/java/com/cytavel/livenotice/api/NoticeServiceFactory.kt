package com.cytavel.livenotice.api

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * 订阅提醒网络请求工厂类
 */
object NoticeServiceFactory {

    /**
     * 创建订阅提醒网络请求Service
     *
     * @param serviceClass 接口定义的类
     * @param <T>          服务类型
     * @return 网络请求Service
     */
    fun <T> createService(serviceClass: Class<T>): T {
        // Every service built here shares the gateway client for the PLATFORM business type,
        // whatever the interface is.
        return GatewayUrlManager.instance.getRetrofit(BizTypeEnum.PLATFORM.bizType).create(serviceClass)
    }

}
