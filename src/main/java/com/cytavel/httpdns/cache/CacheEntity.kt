/*
 * Holds one host's resolved IP address with an absolute expiry time in milliseconds, and converts
 * it to and from JSON. createCacheEntity copies the host's TTL and the expired-use flag from
 * CacheConfig. setIpAddress then sets expiredTime to now plus that TTL, and the disk caches
 * compare expiredTime with the clock through isExpired.
 */
package com.cytavel.httpdns.cache

import org.json.JSONObject

data class CacheEntity(
    val host: String,
    private var ipAddress: String? = null
) {
    //失效时间
    var expiredTime: Long = 0L

    //缓存时间
    private var cacheTime: Long = 0L

    //是否使用过期功能
    var isUseExpired = false

    fun getIpAddress(): String? {
        return ipAddress
    }

    fun setIpAddress(ipAddress: String) {
        this.ipAddress = ipAddress
        // Expiry restarts on every set and uses cacheTime, so cacheTime must be filled first. With
        // a TTL of 60000 set at time T, expiredTime becomes T + 60000. A bare constructor leaves
        // cacheTime at 0, so the entry expires at once.
        refreshExpiredTime()
    }


    val isExpired: Boolean
        get() {
            return if (isUseExpired) {
                if (isUseExpirationTooLong) {
                    false
                } else isExpiredMy
            } else {
                //如果没有开启过期功能
                isExpiredMy
            }
        }

    /**
     * 过期后是否已超过允许使用的时长
     *
     * @return boolean
     */
    private val isUseExpirationTooLong: Boolean
        get() = expiredTime + CacheConfig.maxUseExpiredTime <= System.currentTimeMillis()


    /**
     * True once the clock reaches expiredTime. An entry whose expiredTime was never set stays at 0
     * and is always expired.
     */
    val isExpiredMy: Boolean
        get() {
            return expiredTime <= System.currentTimeMillis()
        }


    /**
     * 失效时间
     */
    private fun refreshExpiredTime() {
        expiredTime = System.currentTimeMillis() + cacheTime
    }

    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("host", host)
            jsonObject.put("cacheTime", cacheTime)
            jsonObject.put("expiredTime", expiredTime)
            jsonObject.put("isUseExpired", isUseExpired)
            jsonObject.put("ipAddress", ipAddress)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * Host is not read here, so callers pass it to the constructor. expiredTime is taken as
     * stored, not recomputed from cacheTime.
     */
    fun fromJson(jsonObject: JSONObject) {
        cacheTime = jsonObject.optLong("cacheTime")
        isUseExpired = jsonObject.optBoolean("isUseExpired")
        expiredTime = jsonObject.optLong("expiredTime")
        ipAddress = jsonObject.optString("ipAddress")
    }

    companion object {

        /**
         * 创建缓存实体
         */
        fun createCacheEntity(host: String): CacheEntity {
            val result = CacheEntity(host)
            result.cacheTime = CacheConfig.getHostTtl(host)
            result.isUseExpired = CacheConfig.isUseExpired
            return result
        }
    }
}
