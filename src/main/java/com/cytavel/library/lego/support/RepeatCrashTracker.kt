/*
 * Keeps a per-page SharedPreferences record of how many times each module has failed in a row for
 * each crash type, and uses remote config to decide which modules to degrade. recordCrash stores
 * "count|timestamp" under the module key followed by a one-digit type. It raises the count while
 * crashes stay within the configured hours and starts over otherwise, and the clear methods remove
 * the record after a successful stage. The companion scans a page's records in collectDegradedKeys
 * to pick degraded and near-limit modules, and saveDegraded shows a warning dialog for them.
 * Config values, the ignore set, the dialog and the last dismissed names live in the companion, so
 * every tracker in the process shares them.
 */
package com.cytavel.library.lego.support

import android.app.AlertDialog
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.util.Analytics
import com.cytavel.library.lego.util.LegoLog
import com.cytavel.publicbundle.preference.PreferenceHelper
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.math.min

internal class RepeatCrashTracker(
    var context: Context, var moduleKey: String, var moduleName: String?,
    private val pageKey: String
) {

    companion object CrashDegradeStore {

        private const val SEPARATOR = "|"
        const val createViewStage = "createCardView"
        const val bindViewStage = "bindCardView"
        private const val DEFAULT_REPEAT_CRASH_DURATION = 12
        private const val REPEAT_CRASH_TIME_KEY = "KEY_REPEAT_CRASH_TIME"

        // milliseconds in one hour
        private const val MILL_TIME = 3600 * 1000

        /**
         * Zero means not yet loaded; once a positive value is cached, the remote config is not
         * read again for the life of the process.
         */
        private var cacheTime = 0
        private var cacheCount = 0
        /**
         * Refilled by each collectDegradedKeys call with modules that are one crash away from the
         * limit.
         */
        var ignoreModules = hashSetOf<String>()

        private const val CRASH_DEGRADE_PREFIX = "LegoCrash_"
        private const val DEGRADE_REPEAT_CRASH_SPLIT = ";"
        private var lastModuleKey: String? = null
        private var dialog: AlertDialog? = null

        private const val degreeSuffix = "_degree"

        // hours a degraded module stays degraded, read once from the remote config
        private val loadHoursConfig: Int
            get() = if (cacheTime > 0) {
                cacheTime
            } else {
                // Zero or negative config values fall back to 12 hours.
                val time = parseHoursConfig().takeIf { it > 0 } ?: DEFAULT_REPEAT_CRASH_DURATION
                cacheTime = time
                time
            }

        private fun parseHoursConfig(): Int {
            // A missing engine, a non-String service value or an empty string all give the
            // default.
            val value = EngineHolder.engine?.getServiceByName("repeat_crash_duration") as? String ?: ""
            if (value.isEmpty()) return DEFAULT_REPEAT_CRASH_DURATION
            return try {
                value.toInt()
            } catch (e: Exception) {
                DEFAULT_REPEAT_CRASH_DURATION
            }
        }

        // number of consecutive crashes after which a module is degraded
        private val loadCountConfig: Int
            get() = if (cacheCount > 0) {
                cacheCount
            } else {
                // Without a valid positive limit the count is Int.MAX_VALUE, so no realistic crash
                // count reaches it and nothing is degraded or marked near the limit.
                val count = parseCountConfig().takeIf { it > 0 } ?: Int.MAX_VALUE
                cacheCount = count
                count
            }

        private fun parseCountConfig(): Int {
            val value = EngineHolder.engine?.getServiceByName("Lego_module_continuous_error_limit_android") as? String ?: ""
            if (value.isEmpty()) return Int.MAX_VALUE
            return try {
                value.toInt()
            } catch (e: Exception) {
                Int.MAX_VALUE
            }
        }

        /**
         * Reads the count from the first field; an empty list or a malformed number gives 0.
         */
        private fun parseCount(list: List<String>): Int {
            return list?.takeIf { it.isNotEmpty() }?.run {
                try {
                    this[0].toInt()
                } catch (e: Exception) {
                    0
                }
            } ?: 0
        }

        /**
         * Reads the timestamp from the second field; a record without it gives 0, which places it
         * outside any degrade period and makes recordCrash start over.
         */
        private fun parseTime(list: List<String>?): Long {
            return list?.takeIf { it.isNotEmpty() && it.size >= 2 }?.run {
                try {
                    this[1].toLong()
                } catch (e: Exception) {
                    0
                }
            } ?: 0
        }

        /**
         * Example: with a limit of 3, a count of 2 is near the limit, and counts of 3 or more
         * degrade the module.
         */
        private fun isNearLimit(count: Int) = count > 0 && count == loadCountConfig - 1

        private fun isDegraded(count: Int, time: Long): Boolean {
            // The stored timestamp is that of the latest crash, so the degrade period runs from
            // the last crash rather than the first.
            return count >= loadCountConfig && System.currentTimeMillis() - time < loadHoursConfig * MILL_TIME
        }

        private fun openStore(context: Context, pageKey: String): SharedPreferences {
            // recordCrash, clearCrashRecord, collectDegradedKeys and shouldSkipDegrade all read
            // and write this one file per page.
            val storeKey = "$CRASH_DEGRADE_PREFIX$pageKey"
            return context.getSharedPreferences(storeKey, Context.MODE_PRIVATE)
        }

        fun collectDegradedKeys(context: Context, pageKey: String): HashSet<String>? {
            return try {
                // Cleared first, so an empty store or a failed read leaves no near-limit modules
                // from an earlier call.
                ignoreModules.clear()
                val all = openStore(context, pageKey).all
                // Returns null, not an empty set, when the page has no records or the read throws.
                if (all.isNullOrEmpty()) null else {
                    val result = hashSetOf<String>()
                    all.forEach {
                        val key = it.key
                        val value = it.value
                        if (!key.isNullOrEmpty()) {
                            // Non-String entries are skipped, among them the Long timestamps that
                            // shouldSkipDegrade writes to the same store.
                            val data = value as? String ?: return@forEach
                            val list = data.split(SEPARATOR)
                            val count = parseCount(list)
                            val time = parseTime(list)
                            LegoLog.logLazy {
                                "LegoLego LegoProtect \u964d\u7ea7\u7f13\u5b58\u503c $key count $count, time $time" +
                                        " configLimitCount $loadCountConfig timeLeft ${getRemainingTime(time)} configHours $loadHoursConfig"
                            }
                            // keys are the module key followed by a one-digit crash type
                            if (isNearLimit(count)) {
                                // Dropping the last character removes the type digit, leaving the
                                // module key.
                                val moduleKey = key.substring(0, key.length - 1)
                                ignoreModules.add(moduleKey)
                            }
                            if (isDegraded(count, time)) {
                                val moduleKey = key.substring(0, key.length - 1)
                                result.add(moduleKey)
                            }
                        }
                    }
                    result
                }
            } catch (e: Exception) {
                LegoLog.logDefault("-getAllIgnoreModules-\u5f02\u5e38", e.message)
                null
            }
        }

        // seconds until the degrade period of a record runs out
        private fun getRemainingTime(time: Long) = (loadHoursConfig * MILL_TIME - (System.currentTimeMillis() - time)) / 1000

        fun saveDegraded(context: Context, degradedModules: HashSet<String>?, pageKey: String) {
            // Nothing is shown unless the engine exists and reports itself enabled.
            if (EngineHolder.engine?.isEnabled() != true) {
                return
            }
            if (degradedModules.isNullOrEmpty()) return
            val moduleNamesBuilder = StringBuilder()
            degradedModules.forEach {
                // Each name is followed by a semicolon, so modules a and b give "a;b;" in the
                // set's iteration order; this string keys both the skip check and the dialog.
                moduleNamesBuilder.append(it).append(DEGRADE_REPEAT_CRASH_SPLIT)
            }
            val moduleNames = moduleNamesBuilder.toString()

            // The skip check also stores the announcement time, so it must run before the dialog
            // is shown.
            if (shouldSkipDegrade(moduleNames, context, pageKey)) return

            showDegradeDialog(context, moduleNames)
        }

        private fun showDegradeDialog(context: Context, moduleNames: String) {
            // Names the user already dismissed through the neutral button are not shown again in
            // this process.
            if (moduleNames == lastModuleKey) return

            // A dialog built for another page is not reused, since that page's window may be gone.
            if (dialog == null || (dialog?.context as? ContextWrapper)?.baseContext !== context) {
                dialog = AlertDialog.Builder(context)
                    .setTitle("Lego\u6a21\u5757\u88ab\u52a8\u964d\u7ea7\u544a\u8b66")
                    .setNeutralButton("") { dialogInterface, _ ->
                        lastModuleKey = moduleNames; dialogInterface.dismiss()
                    }
                    .create()
            }
            dialog?.let {
                // The message is set on every call, so a reused dialog shows the current names and
                // hours.
                it.setMessage(
                    "" +
                            "${moduleNames}\u56e0\u89e6\u53d1\u8fde\u7eed\u5d29\u6e83, \u88ab\u672c\u5730\u964d\u7ea7${loadHoursConfig}\u5c0f\u65f6,\n" +
                            "\u8bf7\u544a\u77e5\u76f8\u5e94\u5f00\u53d1\u8fdb\u884c\u5904\u7406 \n errorTag:LegoLego"
                )
                if (!it.isShowing) {
                    it.show()
                }
            }
        }

        // the same set of modules is announced at most once per degrade period
        private fun shouldSkipDegrade(moduleNames: String, context: Context, pageKey: String): Boolean {
            // The timestamp goes into the page's crash store under the names plus a suffix, beside
            // the crash records.
            val myModuleKey = "$moduleNames$degreeSuffix"
            val store = openStore(context, pageKey)
            val lastTime = store.getLong(myModuleKey, 0)
            if (lastTime > 0 && System.currentTimeMillis() - lastTime < MILL_TIME * loadHoursConfig)
                return true
            // Written only when not skipping, so the period counts from the first announcement.
            store.edit().putLong(myModuleKey, System.currentTimeMillis()).apply()
            return false
        }
    }

    /**
     * Opened on each access rather than held, and is the same per-page file that the companion
     * reads.
     */
    private val preferences: SharedPreferences
        get() = openStore(context, pageKey)

    private fun getPreferenceKey(type: Int): String {
        // Example: module key "banner" with type 5 gives "banner5".
        return "$moduleKey$type"
    }

    /**
     * markData is the stage name passed from markModuleDrawException; a null value and the default
     * both add nothing before the stack trace.
     */
    fun recordCrash(type: Int, exception: Exception?, markData: String? = "") {
        with(CrashDegradeStore) {
            val key = getPreferenceKey(type)
            val preferences = preferences
            val timeData: String? = preferences.getString(key, "")
            if (timeData.isNullOrEmpty()) {
                // The first record for this key starts at count 1.
                val newTime = buildMarkData(1)
                preferences.edit().putString(key, newTime).apply()
                trackError(1, type, "${markData ?: ""}, ${stackTraceOf (exception)}")
            } else {
                val split = timeData.split(SEPARATOR)
                val time = parseTime(split)
                val count = parseCount(split)
                // crashes within the configured period keep counting, older ones start over
                val canTrack: Boolean = System.currentTimeMillis() - time < (loadHoursConfig * MILL_TIME)
                // Example: a count of 2 stored one hour ago with a 12-hour period becomes 3, while
                // the same record stored 13 hours ago resets to 1.
                val newCount = (if (canTrack) count + 1 else 1)
                val newTime = buildMarkData(newCount)
                preferences.edit().putString(key, newTime).apply()
                trackError(newCount, type, "${markData ?: ""}, ${stackTraceOf (exception)}")
            }
        }
    }

    private fun stackTraceOf (exception: Exception?): String {
        var message = ""
        if (exception == null) return message
        try {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            exception.printStackTrace(pw)
            val stackTrace = sw.toString()
            LegoLog.logLazy { stackTrace }
            val length = stackTrace.length
            // The full trace goes to the lazy log, but only its first 200 characters are sent with
            // the event.
            message = stackTrace.substring(0, min(length, 200))
            pw.close()
        } catch (e: Exception) {
            // If printing the trace fails, the failure's own message is sent instead.
            message = e.message ?: ""
        }
        return message
    }

    // stored as "count|timestamp"
    private fun buildMarkData(count: Int): String {
        return "$count$SEPARATOR${System.currentTimeMillis()}"
    }

    fun clearCrashType1() {
        clearCrashRecord(1)
    }
    fun clearCrashType3() {
        clearCrashRecord(3)
    }
    fun clearCrashType2() {
        clearCrashRecord(2)
    }
    fun clearCrashType5() {
        clearCrashRecord(5)
    }

    private fun clearCrashRecord(type: Int) {
        val key = getPreferenceKey(type)
        val preferences = preferences
        val timeData: String? = preferences.getString(key, "")
        if (timeData.isNullOrEmpty()) return
        preferences.edit().remove(key).apply()
    }

    private fun trackError(crashCount: Int, type: Int, markData: String?) {
        LegoLog.logLazy { "LegoProtect trackCrash: $moduleKey crashCount, $crashCount , $markData" }
        val errorInfo: HashMap<String, String> = HashMap()
        errorInfo["errorCount"] = crashCount.toString()
        errorInfo["pageKey"] = pageKey
        errorInfo["moduleKey"] = moduleKey
        errorInfo["type"] = type.toString()
        errorInfo["markData"] = markData.toString()
        errorInfo["moduleName"] = moduleName.toString()
        // Status 1 marks the first error event of a repeat-crash period for this module, and 0
        // marks the rest.
        errorInfo["status"] = if (shouldTrackError()) "1" else "0"
        Analytics.trackPoint("lego_module_continuous_error", "platform_lego", errorInfo)
    }

    fun getModuleStore(): PreferenceHelper {
        // A separate store for each page and module, apart from the per-page crash record file.
        return PreferenceHelper.newInstance(context, pageKey + "" + moduleKey)
    }

    // true at most once per configured repeat-crash period
    private fun shouldTrackError(): Boolean {
        val helper = getModuleStore()
        val lastRepeatCrashTime = helper.getLong(REPEAT_CRASH_TIME_KEY, 0L)
        // Example: with the default 12 hours, a timestamp 5 hours old returns false, while one 13
        // hours old is replaced and returns true.
        if (lastRepeatCrashTime == 0L
            || System.currentTimeMillis() - lastRepeatCrashTime > getRepeatCrashDuring()
        ) {
            helper.putLong(REPEAT_CRASH_TIME_KEY, System.currentTimeMillis())
            return true
        }
        return false
    }

    private fun getRepeatCrashDuring(): Float {
        return context.getSharedPreferences("SP_STARTUP_CRASH", Context.MODE_PRIVATE)
            .run {
                // Reads the period in hours as a float from a separate preferences file,
                // defaulting to 12, and converts it to milliseconds: 12 × 3,600,000 = 43,200,000.
                getFloat("KEY_REPEAT_DURING_TIME", 12f) * MILL_TIME
            }
    }
}
