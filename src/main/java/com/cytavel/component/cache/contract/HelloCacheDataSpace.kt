package com.cytavel.component.cache.contract

/**
 * The business space a cached value belongs to; a key is unique within its space. [value] is the
 * space's name in stored keys and tracking events.
 */
enum class HelloCacheDataSpace(val value: String) {
    HelloCacheDataSpaceMoments("moments"),
    HelloCacheDataSpaceRiskControl("riskControl")
}
