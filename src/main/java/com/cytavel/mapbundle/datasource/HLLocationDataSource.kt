/*
 * Serializable holder for one location fix: coordinates, timestamp, accuracy values and a location
 * type code.
 */
package com.cytavel.mapbundle.datasource

import java.io.Serializable

data class HLLocationDataSource (
    var lat: Double = 0.0,
    var lon: Double = 0.0,
    var times: Long = 0L,
    var h_acc: Float = 0f,
    var g_acc: Double = 0.0,
    var loc_type: Int = 0
):Serializable
