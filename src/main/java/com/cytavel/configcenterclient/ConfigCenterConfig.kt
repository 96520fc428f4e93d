/*
 * Bundles the Retrofit instance, condition matchers, client info, endpoint URL and an enabled flag
 * that defaults to true.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.abtest.ConditionMatcher
import retrofit2.Retrofit

class ConfigCenterConfig(
    val retrofit: Retrofit,
    val conditionMatchers: List<ConditionMatcher>,
    val clientInfo: ClientInfo,
    val enabled: Boolean = true,
    val configCenterUrl: String
)
