/*
 * Groups one reading per sensor kind, with each slot nullable so absent readings stay null.
 */
package com.cytavel.mapbundle

import java.io.Serializable

/**
 * Java serialization writes every non-null slot, so both model classes must remain Serializable.
 */
data class HLDeviceSensor(
    var gravity: DeviceSensorModel? = null,
    var rotation: DeviceSensorModel? = null,
    var acceleration: DeviceSensorModel? = null,
    var magentic: DeviceSensorModel? = null,
    var rAltitude: DeviceSensorHeightModel? = null, //相对海拔
    var mH: DeviceSensorHeightModel? = null,   //平均海平面高
    var tH: DeviceSensorHeightModel? = null   //对于地球椭圆体的高
) : Serializable
