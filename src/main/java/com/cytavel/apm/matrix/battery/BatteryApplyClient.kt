/*
 * Tracks, inside this app's process, when location updates, alarms and wake locks start and stop.
 * It does this by having ProxyHook intercept calls on the mService field of each system manager.
 * Each hook method installs a listener that sets its status flag on the start call and clears it
 * on the stop call. The callback runs only when the flag actually changes, so repeated starts or
 * stops are reported once. Every listener returns false from handleMethod. A hook failure reported
 * by ProxyHook stores hook_forbid through SpHandler, while exceptions thrown during installation
 * are only printed.
 */
package com.cytavel.apm.matrix.battery

import android.content.Context
import java.lang.reflect.Method

class BatteryApplyClient(var context: Context) {

    /**
     * It is created on first use, which in this class happens only when a hook reports an
     * exception.
     */
    private val sp by lazy {
        SpHandler(context)
    }

    /**
     * Each flag starts false and mirrors the last start or stop call seen by its hook.
     */
    var locationWorking = false
    var alarmSetStatus = false
    var wakelockStatus = false

    val netFlow: Long
        get() {
            val getFlow = getNetFlow(context.applicationContext)
            // Non-positive readings from getNetFlow are clamped to 0; for example, -1 becomes 0
            // while 2048 passes through.
            return if (getFlow <= 0) 0 else getFlow
        }

    fun hookLocationManager(logic: ((Boolean) -> Unit)?) {
        try {
            val location = context.applicationContext.getSystemService(Context.LOCATION_SERVICE)
            ProxyHook.hook(location, "mService", object : ProxyHook.MethodCalledListener {
                override fun handleMethod(proxy: Any?, method: Method?, args: Array<Any>?): Boolean {
                    val methodName = method?.name ?: ""
                    // Without a method name the call cannot be classified, so it is ignored.
                    if (methodName.isEmpty()) {
                        return false
                    }
                    if (methodName == "requestLocationUpdates") {
                        // Only a transition fires the callback: a second requestLocationUpdates
                        // while already working is ignored until removeUpdates clears the flag.
                        if (!locationWorking) {
                            locationWorking = true
                            logic?.invoke(true)
                        }
                    } else if (methodName == "removeUpdates") {
                        if (locationWorking) {
                            locationWorking = false
                            logic?.invoke(false)
                        }
                    }
                    return false
                }

                override fun hookException(e: Exception?) {
                    sp.put("hook_forbid", true)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hookAlarmManager(logic: ((Boolean) -> Unit)?) {

        try {
            val alarm = context.applicationContext.getSystemService(Context
                    .ALARM_SERVICE)
            ProxyHook.hook(alarm, "mService", object : ProxyHook.MethodCalledListener {
                override fun handleMethod(proxy: Any?, method: Method?, args: Array<Any>?): Boolean {
                    val methodName = method?.name ?: ""
                    if (methodName.isEmpty()) {
                        return false
                    }
                    // Only the method names set and remove are tracked; other alarm calls pass
                    // through without changing state.
                    if (methodName == "set") {
                        if (!alarmSetStatus) {
                            alarmSetStatus = true
                            logic?.invoke(true)
                        }
                    } else if (methodName == "remove") {
                        if (alarmSetStatus) {
                            alarmSetStatus = false
                            logic?.invoke(false)
                        }
                    }
                    return false
                }

                override fun hookException(e: Exception?) {
                    sp.put("hook_forbid", true)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun hookWakeLock(logic: ((Boolean) -> Unit)?) {
        try {
            val power = context.applicationContext.getSystemService(Context.POWER_SERVICE)
            ProxyHook.hook(power, "mService", object : ProxyHook.MethodCalledListener {
                override fun handleMethod(proxy: Any?, method: Method?, args: Array<Any>?): Boolean {
                    val methodName = method?.name ?: ""
                    if (methodName.isEmpty()) {
                        return false
                    }
                    // The same transition rule applies as in the other hooks: acquiring twice
                    // reports true once, and a release reports false only after an acquire.
                    if (methodName == "acquireWakeLock") {
                        if (!wakelockStatus) {
                            wakelockStatus = true
                            logic?.invoke(true)
                        }
                    } else if (methodName == "releaseWakeLock") {
                        if (wakelockStatus) {
                            wakelockStatus = false
                            logic?.invoke(false)
                        }
                    }
                    return false
                }

                override fun hookException(e: Exception?) {
                    sp.put("hook_forbid", true)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
