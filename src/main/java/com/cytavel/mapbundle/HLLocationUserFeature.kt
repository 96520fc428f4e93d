package com.cytavel.mapbundle

import java.io.Serializable
import java.util.concurrent.CopyOnWriteArrayList

/**
 * @description 用户定位特征信息
 */

data class HLLocationUserFeature(
    var locFeature: CopyOnWriteArrayList<LocationFeature>? = null,
    var deviceSensor: CopyOnWriteArrayList<HLDeviceSensor>? = null,
    var platform: String = "A",
    var version: String = "1.0"
) : Serializable
