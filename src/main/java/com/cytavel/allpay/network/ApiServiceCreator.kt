/*
 * Creates a service implementation from components.apiService, and throws IllegalStateException if
 * the network module has not been set up yet.
 */
package com.cytavel.allpay.network

import com.cytavel.allpay.init.PayComponentsHolder

internal object ApiServiceCreator {

    fun <T> createService(serviceClass: Class<T>): T {
        val retrofit = PayComponentsHolder.components?.apiService
            ?: throw IllegalStateException("支付初始化错误，请初始化网络模块")
        return retrofit.create(serviceClass)
    }
}
