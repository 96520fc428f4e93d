package com.cytavel.abtest.core.bean

import com.cytavel.abtest.core.util.AbUtils

/**
 * Body of the experiment requests: all experiments of the user (no experimentId) or one.
 */
class AbRequest(
    var appKey: String? = null,
    var experimentId: String? = null,
    var userId: String? = null,
    var deviceId: String? = null,
    var token: String? = null,
    var flushTime: Long = 0L,
    var cacheTime: Long = 0L,
    var cacheVersion: String? = null,
    var configVersions: Map<String, String>? = null,
    var requestTime: Long = 0L
) {
    val action: String
        get() = AbUtils.getResultEndpoint(experimentId)
    var customVariable: Map<String, String>? = null
    var defaultArgs: Map<String, String>? = null
    var newLoad: Boolean = false
    var configVersion: String? = null
    var adCode: String = ""
    var cityCode: String = ""
    var lat: Float = 0f
    var lng: Float = 0f
}
