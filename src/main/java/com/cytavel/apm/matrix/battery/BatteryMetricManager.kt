/*
 * Measures this process's battery-related activity and reports it, along with per-activity battery
 * snapshots, as custom logs through HuskyAPM. startMatrix runs on an IO coroutine and works in
 * order: it first reports the counters the previous process persisted through SpHandler, then
 * records a network-flow baseline, registers location, alarm and wake-lock callbacks when hooking
 * is allowed, and finally polls forever, writing the current totals back to SpHandler. The
 * callbacks and the polling loop share the location and wake-lock timing fields. getInstance must
 * run before any other use, because every lazy member reads the lateinit context.
 */
package com.cytavel.apm.matrix.battery

import android.content.Context
import android.os.BatteryManager
import android.os.Build
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.apm.matrix.battery.entity.BatteryApplyInfo
import com.cytavel.apm.matrix.battery.entity.BatteryBasicInfo
import com.cytavel.hiubt.event.CustomUbtEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BatteryMetricManager {

    companion object{
        const val TAG = "BatteryMetricManager"
        /**
         * Ten seconds in milliseconds, used both as the first delay and as the interval of the
         * polling loop.
         */
        const val POOL_RATE = 10 * 1000L
        const val MATRIX_TYPE_APPLICATION = "1"        // 单个进程的电耗处理
        const val EVENT_BATTERY_BASIC = "android.power.info"
        const val EVENT_BATTERY_APPLY = "android.metric.info"
        @Volatile private var instance : BatteryMetricManager? = null

        /**
         * Double-checked locking on the volatile field: only the first caller's application
         * context is stored, and the context passed on later calls is ignored.
         */
        fun getInstance(context: Context): BatteryMetricManager {
            if (null == instance) {
                synchronized(BatteryMetricManager::class) {
                    if (null == instance) {
                        val manager = BatteryMetricManager()
                        manager.context = context.applicationContext
                        instance = manager
                    }
                }
            }
            return instance!!
        }

        /**
         * The getter builds a new CustomUbtEvent on each access rather than caching one.
         */
        val APM_BATTERY_EVENT: CustomUbtEvent
            get() = CustomUbtEvent("apm_battery", "platform")//可以自定义ubt事件 目前使用默认的

    }

    lateinit var context: Context
    // 初始值
    private var initNetFlow = 0L
    /**
     * Timestamps are epoch seconds and 0 means no open interval; the two duration fields hold only
     * completed intervals.
     */
    internal var lastStartLocTime = 0L
    internal var locWorkDuration = 0L
    internal var lastWakeTime = 0L
    internal var wakeDuration = 0L

    private val batteryApplyClient: BatteryApplyClient by lazy { BatteryApplyClient(context) }
    private val sp: SpHandler by lazy { SpHandler(context) }
    /**
     * Captured when the singleton is constructed, not when startMatrix runs, so the alive time
     * counts from the first getInstance call.
     */
    private var processInitTime = System.currentTimeMillis().div(1000)
    internal val mBatteryManager by lazy { context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager }

    fun startMatrix() {
        GlobalScope.launch(Dispatchers.IO) {
            // 处理残留的sp
            saveLocalResult()
            //  获取初始值
            initNetFlow = batteryApplyClient.netFlow
            // Checked once at startup, so if hooking is forbidden or the SDK is out of range, no
            // callbacks are registered for this process.
            if (supportHook()) {// hook验证
                // 初始化监听器
                batteryApplyClient.hookLocationManager {
                    // true opens an interval; false closes it only if one is open, so a stop
                    // without a start is ignored. Example: start at 100 s and stop at 130 s adds
                    // 30 to locWorkDuration.
                    if (it) {
                        lastStartLocTime = System.currentTimeMillis().div(1000)
                    } else if (lastStartLocTime > 0) {
                        locWorkDuration += System.currentTimeMillis().div(1000) - lastStartLocTime
                        lastStartLocTime = 0
                    }
                }
                batteryApplyClient.hookAlarmManager {
                    if (it) {
                        saveAlarmSet()
                    }
                }
                batteryApplyClient.hookWakeLock {
                    if (it) {
                        lastWakeTime = System.currentTimeMillis().div(1000)
                    } else if (lastWakeTime > 0) {
                        wakeDuration += System.currentTimeMillis().div(1000) - lastWakeTime
                        lastWakeTime = 0
                    }
                }
            }
            // 轮询计数
            startPollingSave()
        }
    }

    /**
     * Builds and logs one snapshot on the IO dispatcher; electricity, temperature and energy are
     * sent only when positive, so failed or zero readings are left out of the event.
     */
    fun saveBatteryInfo(context: Context, activityName: String) {
        GlobalScope.launch(Dispatchers.IO) {
            val info = BatteryBasicInfo()
            info.timePower = System.currentTimeMillis()
            info.activity = activityName
            info.process = ""
            info.electricity = getElectricityNow()
            info.temperature = getBatteryTemp()
            info.energy = mBatteryManager.getBatteryLeft()

            val event = HashMap<String, String>()
            event["timePower"] = info.timePower.toString()
            event["activity"] = info.activity
            if (info.electricity > 0) {
                event["electricity"] = info.electricity.toString()
            }
            if (info.temperature > 0) {
                event["temperature"] = info.temperature.toString()
            }
            if (info.energy > 0) {
                event["energy"] = info.energy.toString()
            }
            event["process"] = info.process

            HuskyAPM.saveCustomLog(EVENT_BATTERY_BASIC, event)
        }
    }

    private suspend fun saveLocalResult() {
        // The two-second wait runs before the stored values are read; the values read were written
        // by the previous process's polling loop.
        delay(2000)
        val info = BatteryApplyInfo()
        info.timeCons = sp.get("collect_time_mills", 0L)
        info.netFlow = sp.get("net_flow_kb", 0)
        info.gps = sp.get("loc_duration_sec", 0)
        info.alarm = sp.get("alarm_count", 0)
        info.wakelock = sp.get("wake_lock_sec", 0)
        info.periodType = MATRIX_TYPE_APPLICATION
        info.alive = sp.get("process_alive_sec", 0)
        info.processName = ""
        // Reports only if at least one poll completed, since saveProcessLive is the only writer of
        // both keys.
        if (info.timeCons > 0 && info.alive > 0) {
            val event = HashMap<String, String>()
            event["timeCons"] = info.timeCons.toString()
            event["netFlow"] = info.netFlow.toString()
            event["gps"] = info.gps.toString()
            event["alarm"] = info.alarm.toString()
            event["wakelock"] = info.wakelock.toString()
            event["periodType"] = info.periodType
            event["alive"] = info.alive.toString()
            event["processName"] = info.processName
            HuskyAPM.saveCustomLog(EVENT_BATTERY_APPLY, event)
            val hookForbid = sp.get("hook_forbid", false)
            // clear also wipes hook_forbid, so that flag is read first and written back to keep
            // hooking disabled across runs.
            sp.clear()
            if (hookForbid) sp.put("hook_forbid", true)
        }
    }

    /**
     * 统计net流量
     */
    private fun saveNetFlow() {
        val endNetFlow = batteryApplyClient.netFlow
        // The difference from the startup baseline is truncated to Int, so each poll overwrites
        // the total rather than adding to it.
        val flow = (endNetFlow - initNetFlow).toInt()
        sp.put("net_flow_kb", flow)
    }

    /**
     * 统计gps
     */
    private fun saveLocDuration() {
        val curTime = System.currentTimeMillis().div(1000)
        val locStart = lastStartLocTime
        // Combines the completed intervals with the interval still open. Example: locWorkDuration
        // 30 with a start at 200 s and now at 215 s stores 45. Nothing is written while no
        // interval is open.
        val dur = if (locStart > 0) curTime - locStart else 0
        if (dur > 0) {
            sp.put("loc_duration_sec", (locWorkDuration + dur).toInt())
        }
    }

    /**
     * 统计alarm
     */
    internal fun saveAlarmSet() {
        // The count is persisted on every alarm set instead of during polling, so each set is
        // stored as it happens.
        val count = sp.get("alarm_count", 0) + 1
        sp.put("alarm_count", count)
    }

    /**
     * 统计WakeLock
     */
    private fun saveWakeDuration() {
        val curTime = System.currentTimeMillis().div(1000)
        val wakeStart = lastWakeTime
        val dur = if (wakeStart > 0) curTime - wakeStart else 0
        if (dur > 0) {
            sp.put("wake_lock_sec", (wakeDuration + dur).toInt())
        }
    }

    /**
     * 统计process存活的时间
     */
    private fun saveProcessLive() {
        val liveTime = System.currentTimeMillis().div(1000) - processInitTime
        sp.put("process_alive_sec", liveTime.toInt())
        // Epoch milliseconds of the latest poll; the next process reports it as timeCons.
        sp.put("collect_time_mills", System.currentTimeMillis())
    }

    /**
     * 轮询处理sp
     */
    private suspend fun startPollingSave() {
        // The loop never exits, so the coroutine started by startMatrix runs until the process
        // dies. The first write happens after ten seconds, so a shorter-lived process leaves
        // nothing to report.
        withContext(Dispatchers.IO) {
            // 轮询
            delay(POOL_RATE)
            while (true) {
                saveNetFlow()
                saveProcessLive()
                if (supportHook()) {
                    saveLocDuration()
                    // The wake-lock total is refreshed only while the client reports a held wake
                    // lock.
                    if (batteryApplyClient.wakelockStatus) {
                        saveWakeDuration()
                    }
                }
                delay(POOL_RATE)
            }
        }
    }

    /**
     * 检测是否支持hook
     */
    private fun supportHook(): Boolean {// hook verify
        // Hooking is allowed only when the hook_forbid flag is not set and the SDK level is
        // between LOLLIPOP and Q inclusive.
        return !sp.get("hook_forbid", false)
                && Build.VERSION.SDK_INT in (Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.Q)
    }
}
