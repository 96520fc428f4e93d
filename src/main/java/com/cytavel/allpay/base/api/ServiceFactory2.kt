/*
 * Builds API interface implementations from the Retrofit instance held by PayComponentsHolder.
 */
package com.cytavel.allpay.base.api

import com.cytavel.allpay.init.PayComponentsHolder

object ServiceFactory2 {

    /**
     * The factory itself, for callers that write `ServiceFactory2.instance.createService(...)`.
     */
    @JvmField
    val instance: ServiceFactory2 = this

    fun <T> createService(serviceClass: Class<T>): T{
        // Fails with IllegalStateException when either the components or their apiService is null.
        val retrofit = PayComponentsHolder.components?.apiService ?: throw IllegalStateException("支付初始化错误，请初始化网络模块")
        return retrofit.create(serviceClass)
    }
}
