package com.cytavel.mapbundle.ubt

/**
 * 定位调用类型：单次定位、连续定位
 */
enum class LocationConsumeType(val value: Int) {

    /**
     * 单次定位
     */
    ONCE(1),

    /**
     * 连续定位
     */
    CONTINUOUS(2),
}
