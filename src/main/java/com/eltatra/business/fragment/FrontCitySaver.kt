package com.eltatra.business.fragment

import com.alibaba.fastjson.JSON
import com.eltatra.support.scope.cache.GlobalCache

/**
 * 保存当前城市信息到全局缓存
 * 使用JSON序列化城市对象并存储到GlobalCache中
 */
internal fun RoverTabMapFragment.saveFrontCity() {
    // 将当前省份项转换为JSON字符串
    val json = JSON.toJSONString(currentProvinceItem)
    
    // 将JSON字符串保存到全局缓存中
    GlobalCache.INSTANCE.putValue("rover-default-city", json)
}
