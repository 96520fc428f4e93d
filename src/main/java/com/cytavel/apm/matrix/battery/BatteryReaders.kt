package com.cytavel.apm.matrix.battery

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.TrafficStats
import android.os.BatteryManager
import android.os.Process

/** The app's network traffic (received and sent) in KB since boot; not positive when unknown. */
fun getNetFlow(context: Context): Long {
    val uid = context.applicationInfo?.uid ?: Process.myUid()
    val rx = TrafficStats.getUidRxBytes(uid)
    val tx = TrafficStats.getUidTxBytes(uid)
    if (rx < 0 || tx < 0) {
        return 0
    }
    return (rx + tx) / 1024
}

/** The battery's current draw now (microamperes, as the system reports it). */
internal fun BatteryMetricManager.getElectricityNow(): Int =
    mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)

/** The battery temperature in tenths of a degree Celsius, from the last battery broadcast. */
internal fun BatteryMetricManager.getBatteryTemp(): Int {
    val status = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    return status?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
}

/** The charge left, in percent. */
internal fun BatteryManager.getBatteryLeft(): Int =
    getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
