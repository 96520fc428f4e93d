/*
 * Reports app activation and daily start events to a data service found through a service locator.
 * It keeps an activation flag and the last successful start time in private shared preferences.
 * getInstance creates one instance per process, and requireInstance fetches it later. Each report
 * reads device identifiers into an ASAReportRequest, sends it through sendRequest, and on success
 * saves local state before calling the caller's callback. Once activation is recorded,
 * reportActivation passes control to reportStart, which skips any day that already has a saved
 * start.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager
import com.cytavel.ads.utils.DeviceUtils
import com.cytavel.bundlelibrary.util.DeviceUtils2
import com.eltatra.business.repo.model.api.ASAReportRequest
import com.eltatra.business.repo.model.api.DeliveryActivateInfo
import com.eltatra.business.repo.model.api.DeliveryJumpInfo
import com.eltatra.business.repo.model.api.DeliveryRetentionInfo
import com.eltatra.business.service.RoverMainService
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.GlobalCache
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * 增长上报工具类，用于App的激活、启动、页面跳转和留存上报
 * 单例模式设计，需先调用getInstance(context, systemCode)进行初始化
 */
class GrowthReporter private constructor(
    private val appContext: Context,
    private val systemCode: String
) {

    /**
     * The preference keys are fixed strings, so renaming one makes previously stored values
     * unreachable.
     */
    companion object {
        private const val PREFS_NAME = "growth_data_pref"
        private const val KEY_IS_ACTIVATED = "is_activated"
        private const val KEY_LAST_START_TIME = "last_start_time"
        private const val KEY_FIRST_STARTUP = "first_startup"

        // 单例实例
        @Volatile
        private var instance: GrowthReporter? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside synchronized stops two threads from both building one. Later
         * calls return the existing instance and ignore their systemCode. Only the application
         * context is stored, so no Activity is held.
         */
        fun getInstance(context: Context, systemCode: String): GrowthReporter {
            return instance ?: synchronized(this) {
                instance ?: GrowthReporter(context.applicationContext, systemCode).also {
                    instance = it
                }
            }
        }

        /**
         * 确保实例已初始化（未初始化则抛异常）
         */
        fun requireInstance(): GrowthReporter {
            // Throws IllegalStateException until getInstance has run once in this process.
            return instance
                ?: throw IllegalStateException("初始化上报工具类失败")
        }
    }

    // SharedPreferences（惰性初始化）
    private val sharedPref by lazy {
        // Preferences are not opened until a report or time lookup first reads them.
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // 数据服务（惰性初始化）
    val dataService by lazy {
        // Looked up on first use. A missing service, or one of a different type, fails at this
        // cast and not at construction.
        ServiceLocator.instance.getService("USERRELATION_DATESERVICE") as RoverMainService
    }

    /**
     * Uses the context passed in, not appContext. A missing package and a null versionName both
     * give "unknown".
     */
    fun getAppVersion(context: Context): String {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            packageInfo.versionName ?: "unknown"
        } catch (e: PackageManager.NameNotFoundException) {
            "unknown"
        }
    }

    /**
     * 上报App激活
     */
    fun reportActivation(callback: ReportCallback? = null) {
        // 优先本地判断是否已激活
        if (isFirstStartup()) {
            // When activation was saved before, no activation request is built. Only the start
            // path runs, and the caller gets onError.
            reportStart()
            callback?.onError("Activation already reported locally")
            return
        }

        // 构建请求并发送（事件类型1：激活）
        sendRequest(buildRequest(1), object : ReportCallback {
            // Success saves the flag and the current time, so a reportStart later that day returns
            // early.
            override fun onSuccess() {
                // 标记本地激活状态
                saveActivated()
                // 同时保存启动时间
                saveLastStartTime(System.currentTimeMillis())
                callback?.onSuccess()
            }

            override fun onError(error: String) {
                callback?.onError(error)
            }
        })
    }

    /**
     * 上报App启动
     */
    fun reportStart(callback: ReportCallback? = null) {

        // 检查上次启动时间是否在同一天
        val lastStartTime = getLastStartTime()
        // If a start was already saved today, the method returns here and calls no callback. With
        // nothing saved, the default 0 maps to a date around 1970, not today, so the first start
        // goes ahead.
        if (isSameDay(lastStartTime)) {
            return
        }

        val currentTime = System.currentTimeMillis()
        // 防重复上报（30秒内不重复）
        val lastReportTime = getLastStartTime()
        // Example: last saved at 23:59:50 and now 00:00:05 the next day. The day check passes, but
        // the gap is 15 000 ms, under 30 000, so onError fires.
        if (lastReportTime > 0 && currentTime - lastReportTime < 30 * 1000) {
            callback?.onError("Start event reported too frequently")
            return
        }

        // 构建请求并发送（事件类型2：启动）
        sendRequest(buildRequest(2), object : ReportCallback {
            override fun onSuccess() {
                // 保存启动时间
                saveLastStartTime(currentTime)
                callback?.onSuccess()
            }

            override fun onError(error: String) {
                callback?.onError(error)
            }
        })
    }

    /**
     * Compares calendar dates in the device's current default zone, so a zone change can move a
     * saved time onto today or off it.
     */
    fun isSameDay(timeMillis: Long): Boolean {
        val zoneId = ZoneId.systemDefault()
        val targetDate = Instant.ofEpochMilli(timeMillis)
            .atZone(zoneId)
            .toLocalDate()
        val currentDate = LocalDate.now(zoneId)
        return targetDate == currentDate
    }


    /**
     * 页面跳转（留存事件，事件类型3）
     * 目前仅构建请求，不发送
     */
    fun reportPageJump(
        fromPage: String,
        toPage: String,
        map: Map<String, Any>? = null,
        callback: ReportCallback? = null
    ) {
        buildRequest(3)
    }

    /**
     * Device values are read again on every call. Types 1 to 3 each fill the same seven fields
     * into a different info object. Any other eventType yields a request with only eventType set.
     */
    private fun buildRequest(eventType: Int): ASAReportRequest {
        val androidId = DeviceUtils.getAndroidID(appContext)
        val imei = DeviceUtils.getImei(appContext)
        val ip = DeviceUtils.getDeviceInfo(appContext).ip
        val ua = DeviceUtils.getDeviceInfo(appContext).ua
        val oaid = DeviceUtils.getDeviceInfo(appContext).oaid
        val macAddress = DeviceUtils2.getClientId(appContext)
        val request = ASAReportRequest()
        request.eventType = eventType
        when (eventType) {
            1 -> {
                // 激活事件参数封装
                request.deliveryActivateInfo = DeliveryActivateInfo().apply {
                    this.androidId = androidId
                    this.systemCode = this@GrowthReporter.systemCode
                    this.clientId = macAddress
                    this.imei = imei
                    this.ip = ip
                    this.ua = ua
                    this.oaid = oaid
                }
            }

            2 -> {
                // 启动事件参数封装
                request.deliveryJumpInfo = DeliveryJumpInfo().apply {
                    this.androidId = androidId
                    this.systemCode = this@GrowthReporter.systemCode
                    this.clientId = macAddress
                    this.imei = imei
                    this.ip = ip
                    this.ua = ua
                    this.oaid = oaid
                }
            }

            3 -> {
                // 留存事件参数封装
                request.deliveryRetentionInfo = DeliveryRetentionInfo().apply {
                    this.androidId = androidId
                    this.systemCode = this@GrowthReporter.systemCode
                    this.clientId = macAddress
                    this.imei = imei
                    this.ip = ip
                    this.ua = ua
                    this.oaid = oaid
                }
            }
        }
        return request
    }


    // 发送上报请求，结果回调给callback
    private fun sendRequest(request: ASAReportRequest, callback: ReportCallback? = null) {
        // On failure, the error text is the string form of result, or "Report failed" when result
        // is null.
        dataService.reportAsa(request) { success, result ->
            if (success) {
                callback?.onSuccess()
            } else {
                callback?.onError(result?.toString() ?: "Report failed")
            }
        }
    }

    private fun isFirstStartup(): Boolean {
        // The activation flag saved by saveActivated. A missing key counts as false.
        return sharedPref.getBoolean(KEY_IS_ACTIVATED, false)
    }

    // 保存激活状态
    private fun saveActivated() {
        // apply writes to disk in the background, but the next read in this process already sees
        // the new value.
        sharedPref.edit().putBoolean(KEY_IS_ACTIVATED, true).apply()
    }

    // 获取上次启动时间
    private fun getLastStartTime(): Long {
        return sharedPref.getLong(KEY_LAST_START_TIME, 0L)
    }

    // 保存上次启动时间
    private fun saveLastStartTime(time: Long) {
        sharedPref.edit().putLong(KEY_LAST_START_TIME, time).apply()
    }

    /**
     * 上报回调接口
     */
    interface ReportCallback {
        fun onSuccess()
        fun onError(error: String)
    }
}
