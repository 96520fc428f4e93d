/*
 * Builds one Retrofit for the MARKETING business type on first use and creates service proxies
 * from it.
 */
package com.cytavel.rewardad.service

import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import retrofit2.Retrofit

internal object ServiceLocator {

  /**
   * Because this is lazy, GatewayUrlManager is not consulted until the first create call.
   */
  private val retrofitLazy = lazy {
    GatewayUrlManager.instance.getRetrofit(BizTypeEnum.MARKETING.bizType)
  }

  private val retrofit: Retrofit by retrofitLazy

  fun <T> create(serviceClass: Class<T>): T {
    return retrofit.create(serviceClass)
  }
}
