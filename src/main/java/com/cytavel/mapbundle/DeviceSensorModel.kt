/*
 * Holds one three-axis sensor reading as strings, serializable for transport.
 */
package com.cytavel.mapbundle

import java.io.Serializable

data class DeviceSensorModel(
    var x: String = "",
    var y: String = "",
    var z: String = "",
    var acc: String = "-1",
    var t: String = ""
) : Serializable
