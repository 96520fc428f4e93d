/*
 * Serializable holder of per-process battery usage counts and time consumed for one period type.
 */
package com.cytavel.apm.matrix.battery.entity

import java.io.Serializable

class BatteryApplyInfo(
    var timeCons: Long = 0,
    var netFlow: Int = 0,
    var gps: Int = 0,
    var alarm: Int = 0,
    var wakelock: Int = 0,
    var periodType: String = "",
    var alive: Int = 0,
    var processName: String = "") : Serializable
