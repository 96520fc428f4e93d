/*
 * Holds one height reading as strings, serializable so it travels whole.
 */
package com.cytavel.mapbundle

import java.io.Serializable

data class DeviceSensorHeightModel(
    var v: String = "",
    var t: String = "",
    var acc: String = "-1"
) : Serializable
