/*
 * Serializable holder of one battery sample: time, activity, electricity, temperature, energy and
 * process.
 */
package com.cytavel.apm.matrix.battery.entity

import java.io.Serializable

class BatteryBasicInfo(
    var timePower: Long = 0,
    var activity: String = "",
    var electricity: Int = 0,
    var temperature: Int = 0,
    var energy: Int = 0,
    var process: String = "") : Serializable
