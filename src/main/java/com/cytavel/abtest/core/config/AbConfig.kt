/*
 * Settings holder for the client: environment (defaults to "pro"), channel, optional cache
 * implementations and location info.
 */
package com.cytavel.abtest.core.config

class AbConfig {

    /**
     * 服务环境，默认pro
     */
    var environment: String = "pro"

    /**
     * 渠道
     */
    var channel: String = ""

    /**
     * 本地数据缓存实现
     */
    var exceptionCache: AbExceptionCache? = null

    /**
     * 本地数据缓存实现
     */
    var dataCache: AbDataCache? = null

    var locationInfo: LocationInfo? = null

}
