/*
 * Lists the kinds of location-manager implementation, each tagged with an integer code from 1 to
 * 6.
 */
package com.cytavel.mapbundle.ubt

/**
 * 定位manager类型枚举类
 * @property value Int 类型映射值
 */
enum class LocationManagerType(val value: Int) {
    LOCATION_MANAGER(1),
    LOCATION_UTILS(2),
    HL_LOCATION_HANDLER(3),
    HL_LOCATION_MANAGER(4),
    MAP_MY_LOCATION(5),
    HL_LOCATION_HANDLER_V2(6)
}
