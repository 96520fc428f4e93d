/*
 * Detects repeated crashes during home-page cold start using a persisted crash counter and a
 * recovery-state flag, both kept in one preference store. checkCrashRecovery runs at launch and
 * increments the counter first. markAppStartSuccess resets the counter only after a delay, so a
 * launch that dies before then leaves it raised for the next launch. When the counter reaches the
 * configured limit, checkCrashRecovery returns true, and recoverFromCrash clears caches, notifies
 * startup listeners, sets the PENDING flag and restarts the process. On the next launch, PENDING
 * skips counting, and the delayed success step logs the fix once and moves the flag to FIXED.
 */
package com.cytavel.atlas.business.portal.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.atlas.LaunchTimeRecorder
import com.cytavel.bundlelibrary.scope.ScopeHolder
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.preference.PreferenceHelper
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.homepage.HomeStartupListener
import com.cytavel.atlas.utils.CacheCleaner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页连续 Crash 检测与恢复 Presenter
 */
class CrashRecoveryPresenter {

    // 协程作用域，首次使用时才创建
    private val storageLazy = lazy { ScopeHolder() }
    /**
     * All background work runs in this one scope: reports, delayed success marking, duration
     * recording and the restart. clearStorage cancels it.
     */
    private val storage: ScopeHolder get() = storageLazy.value

    /**
     * Holds the count read by the last checkCrashRecovery call that hit the limit.
     * recoverFromCrash writes it back, replacing the incremented value already saved.
     */
    private var lastCrashCount = 0
    /**
     * -1 means the config has not been read yet. getCrashLimit only ever stores a positive value
     * here, so the config is read once per instance.
     */
    private var cachedCrashLimit = -1 // 缓存配置值

    companion object {
        const val MIN_START_DURATION_MS = 4000L
        const val DEFAULT_CRASH_LIMIT = Int.MAX_VALUE //默认Crash上限阈值
        const val CRASH_REPEAT_THRESHOLD = 3
        const val CACHE_NAME = "crash_recovery_cache"
        const val RECOVERY_FLAG_KEY = "app_continuous_crash_do_recovery"
        const val START_TIME_DURATION_KEY = "app_start_time_duration"
        const val CRASH_COUNT_KEY = "homepage_continuous_crash_count"
        const val STATE_NONE = 0      // 不触发
        const val STATE_PENDING = 1   // 已触发，等待修复反馈
        const val STATE_FIXED = 2     // 已修复，已反馈
        const val CRASH_LOG_TAG = "app_continuous_crash"
        const val CRASH_FIX_LOG_TAG = "app_continuous_crash_fix"
        const val CRASH_COUNT_FIELD = "crashCount"
        const val LAST_START_DURATION_FIELD = "lastStartDuration"
    }

    /**
     * Non-positive config values fall back to Int.MAX_VALUE. For example, "0" or "-3" become the
     * default, which isCrashLimitInvalid then treats as disabled.
     */
    private fun getCrashLimit(): Int {
        if (cachedCrashLimit > 0) return cachedCrashLimit
        var limit = fetchCrashLimitConfig()
        if (limit <= 0) {
            limit = DEFAULT_CRASH_LIMIT
        }
        cachedCrashLimit = limit
        return limit
    }

    // 读取配置中心的连续 Crash 上限，缺失或无法解析时使用默认值
    private fun fetchCrashLimitConfig(): Int {
        val configValue = ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getString("app_continuous_crash_limit", "")
        return if (configValue.isNullOrEmpty()) {
            DEFAULT_CRASH_LIMIT
        } else {
            configValue.toIntOrNull() ?: DEFAULT_CRASH_LIMIT
        }
    }

    /**
     * A limit above 1000 turns the whole check off, and that includes the Int.MAX_VALUE default
     * used when the config is absent. In that case checkCrashRecovery returns false without
     * touching the counter or the flag.
     */
    private fun isCrashLimitInvalid(): Boolean {
        val limit = getCrashLimit()
        return limit > 1000 || limit == 0
    }

    /**
     * Returns true only when recovery should run. Example with a limit of 5: stored counts 0 to 2
     * only schedule success marking, and 3 to 4 also send an alert. A stored count of 5 saves 6,
     * reports, remembers 5 and returns true without scheduling success, so nothing resets the
     * counter.
     */
    fun checkCrashRecovery(context: Context): Boolean {
        if (isCrashLimitInvalid()) return false
        if (isRecoveryPending(context)) {    //如果当前正处于修复后等待稳定状态，直接固化成功状态
            markAppStartSuccess(context)
            return false
        }
        // 取出历史连续 Crash 次数并自增后存起来
        val currentCrashCount = getCrashCount(context)
        // Saved before branching so the increment survives if this launch crashes before the
        // delayed reset in markAppStartSuccess.
        saveCrashCount(context, currentCrashCount + 1)
        return when {
            currentCrashCount >= getCrashLimit() -> { // 已经失败超过配置上限，触发兜底恢复
                lastCrashCount = currentCrashCount
                reportContinuousCrash(context, currentCrashCount)
                true
            }
            currentCrashCount >= CRASH_REPEAT_THRESHOLD -> { // 未达到上限但已经连崩多次，先上报一次监控告警
                reportContinuousCrash(context, currentCrashCount)
                markAppStartSuccess(context) // 正常标记成功
                false
            }
            else -> { // 首次或偶发启动，正常标记成功流，选择安全放行
                markAppStartSuccess(context) // 安全放行
                false
            }
        }
    }


    /**
     * Every counter, flag and duration lives in this single named store. setRecoveryFlag and
     * getRecoveryFlag pass the application context, while the other accessors pass the given
     * context.
     */
    private fun getRecoveryStorage(context: Context): PreferenceHelper {
        return PreferenceHelper.get(context, CACHE_NAME)
    }

    private fun isRecoveryPending(context: Context): Boolean {
        return getRecoveryFlag(context) == STATE_PENDING
    }

    //存储当前累加后的 Crash 次数
    private fun saveCrashCount(context: Context, count: Int) {
        getRecoveryStorage(context).putInt(CRASH_COUNT_KEY, count)
    }

    // 上报阈值告警逻辑
    private fun reportContinuousCrash(context: Context, crashCount: Int) {
        // Runs on the IO dispatcher because it reads the stored start duration. The log carries
        // both the count and that duration as strings.
        storage.launch(Dispatchers.IO) {
            val customLogs = hashMapOf(
                CRASH_COUNT_FIELD to crashCount.toString(),
                LAST_START_DURATION_FIELD to getStartDuration(context).toString()
            )
            HuskyAPM.saveCustomLog(CRASH_LOG_TAG, customLogs)
        }
    }

    // 兜底恢复逻辑：触发清理缓存、重新拉起进程自救，并配置前置状态
    fun recoverFromCrash(context: Context) {
        CacheCleaner.clearAll(context)
        runRecoveryHooks(context)
        // PENDING must be stored before the restart so the next checkCrashRecovery skips counting
        // and waits to send the fix report. The count is then set back to the value before this
        // launch's increment.
        setRecoveryFlag(context, STATE_PENDING)
        saveCrashCount(context, lastCrashCount)
        restartApp(context)
    }


    /**
     * 恢复前回调
     * 通知所有已注册的首页启动服务。
     */
    private fun runRecoveryHooks(context: Context) {
        // The try wraps the whole loop, so an exception from one listener also skips the remaining
        // listeners, while recovery still carries on.
        try {
            val services = Router.getServices(HomeStartupListener::class.java)
            if (services.isNullOrEmpty()) {
                return
            }
            for (startupListener in services) {
                startupListener.onStartup(context)
            }
        } catch (e: Exception) {
            // 回调异常不影响恢复流程
        }

    }

    private fun restartApp(context: Context) {
        // Waits 100 ms, then starts the launch intent with CLEAR_TOP. The process is killed even
        // when the package has no launch intent.
        storage.launch {
            delay(100)
            val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
            intent?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                context.startActivity(it)
            }
            android.os.Process.killProcess(android.os.Process.myPid())
        }
    }

    // 标记当前首页冷启动已经稳定到可用状态，并记录本次失败的连续次数
    private fun markAppStartSuccess(context: Context) {
        // This delayed coroutine is the only place that resets the counter, so a crash during the
        // wait keeps the counter raised.
        storage.launch(Dispatchers.IO) {
            // 1. 获取记录的启动耗时
            val startDuration = getStartDuration(context)
            // 2. 按启动耗时延迟，耗时较长时额外加 2s 缓冲
            when {
                // Example: a stored duration of 5000 ms waits 7000 ms, while 3000 ms or no record
                // (0) waits the 4000 ms minimum.
                startDuration > MIN_START_DURATION_MS -> delay(startDuration + 2_000)
                else -> delay(MIN_START_DURATION_MS)
            }
            // 3. 取出本轮修复/失败前累计的 Crash 次数
            val crashCount = getCrashCount(context)
            // 4. 如果之前处于修复后的等待状态，此时才真正补发一次“修复反馈”
            reportFixedCrash(context, crashCount)

            // 5. 清理 Crash 计数，表示连续 Crash 已被破除
            saveCrashCount(context, 0)

            // 6. 上报首页正式展示成功，并把本次失败累计值带出去
            val event = CustomUbtEvent("markAppStartAndDisplaySuccess", "platform").apply {
                putBusinessInfo("crashCount", crashCount)
            }
            UbtTracker.getInstance().track(event)
        }
    }

    // 读取当前本地缓存中的连续 Crash 累计次数
    private fun getCrashCount(context: Context): Int {
        return getRecoveryStorage(context).getInt(CRASH_COUNT_KEY, 0)
    }

    // 若之前已经处于兜底恢复后的等待状态，则在当前这次稳定成功时补发修复告警
    private fun reportFixedCrash(context: Context, crashCount: Int) {
        // Outside the PENDING state nothing is logged, so the fix log appears at most once per
        // recovery. The flag moves to FIXED before the log is written.
        if (!isRecoveryPending(context)) return
        // 标记为已修复，防止重复上报
        setRecoveryFlag(context, STATE_FIXED)
        // 上报时使用刚取出的 crashCount（失败前连续次数）
        val customLogs = hashMapOf(CRASH_COUNT_FIELD to crashCount.toString())
        HuskyAPM.saveCustomLog(CRASH_FIX_LOG_TAG, customLogs)
    }

    // 设置兜底恢复标识，供下次冷启动期间判断是否处于修复后观察期
    private fun setRecoveryFlag(context: Context, state: Int) {
        getRecoveryStorage(context.applicationContext).putInt(RECOVERY_FLAG_KEY, state)
    }

    private fun getRecoveryFlag(context: Context): Int {
        return getRecoveryStorage(context.applicationContext).getInt(RECOVERY_FLAG_KEY, STATE_NONE)
    }

    // 获取已记录的启动耗时
    private fun getStartDuration(context: Context): Long {
        return getRecoveryStorage(context).getLong(START_TIME_DURATION_KEY, 0)
    }

    // 根据记录的启动时间点计算本次启动耗时并保存
    fun recordStartDuration(context: Context) {
        // 在协程外计算本次启动耗时
        val currentDuration = LaunchTimeRecorder.mainResumeEndMillis -
                LaunchTimeRecorder.applicationBeginMillis
        storage.launch(Dispatchers.IO) {
            val stored = getStartDuration(context)
            when {
                // First record: only durations over 500 ms are kept. For example, 300 ms is
                // dropped and 1200 ms is stored.
                stored <= 0 -> {
                    // 尚无记录时，超过 500ms 才保存
                    if (currentDuration > 500) {
                        getRecoveryStorage(context).putLong(START_TIME_DURATION_KEY, currentDuration)
                    }
                }
                stored > 0 -> {
                    when {
                        // With a stored value, the new duration replaces it unless it is exactly
                        // 500 ms longer. Stored 3000 with current 2000, 3400 or 4000 all
                        // overwrite, but current 3500 keeps 3000.
                        currentDuration - stored > 500 -> {
                            getRecoveryStorage(context).putLong(START_TIME_DURATION_KEY, currentDuration)
                        }
                        currentDuration - stored < 500 ->{
                            getRecoveryStorage(context).putLong(START_TIME_DURATION_KEY, currentDuration)
                        }
                    }
                }
            }
        }
    }

    // 释放协程作用域
    fun clearStorage() {
        // Reading storage here creates the scope if nothing has launched yet. Cancelling stops any
        // pending success marking, report or restart coroutine.
        storage.cancel()
    }
}
