/*
 * Stores the province item as JSON in the global cache under the default-city key.
 */
package com.eltatra.business.fragment

import com.alibaba.fastjson.JSON
import com.eltatra.support.scope.cache.GlobalCache
import com.eltatra.support.scope.model.ProvinceItem

suspend fun updateByProvinceItem(item : ProvinceItem) {
    val json = JSON.toJSONString(item)
    GlobalCache.INSTANCE.putValue("rover-default-city", json)
}
