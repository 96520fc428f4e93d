package com.cytavel.networking.http.core

/**
 * 功  能：对应平台参数Header
 */
interface CommonParams {
    /**
     * 公共Header的Key
     */
    fun getHeaderKey(): String
    /**
     * 公共Header的Value
     */
    fun getHeaderValue(): String
    /**
     * UserAgent参数
     */
    fun getUserAgentValue(): String
}
