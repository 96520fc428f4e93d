package com.cytavel.apm.matrix

import android.app.Application
import android.content.Context
import android.util.Log
import com.cytavel.apm.matrix.bean.LaunchInfo
import com.cytavel.apm.matrix.config.APMConfig
import java.util.concurrent.ConcurrentHashMap

/**
 * Entry of the app's performance monitor: it is available once started for the application;
 * custom logs are written under their event id, page load times are measured per page object.
 */
object HuskyAPM {

    private const val TAG = "HuskyAPM"

    @Volatile
    private var application: Application? = null

    private val pageLoadStarts = ConcurrentHashMap<Int, Long>()

    @Volatile
    private var config: APMConfig? = null

    /** Starts the monitor for the app with the given monitors and info; available from then on. */
    @JvmStatic
    fun initialize(context: Context, config: APMConfig) {
        this.config = config
        initInner(context.applicationContext as Application)
    }

    @JvmStatic
    fun getConfig(): APMConfig? = config

    /** Reports the stages of a launch, when the monitor runs with start-up tracing on. */
    @JvmStatic
    fun saveLaunchInfo(info: LaunchInfo) {
        if (!isApmAvailable() || config?.enableStartup != true) {
            return
        }
        val begin = info.applicationBeginMillis
        saveCustomLog("launch.info", mapOf(
            "startupAppCreate" to info.applicationEndMillis - begin,
            "startupFirstPage" to Math.max(0L, info.firstActivityEndMillis - begin),
            "startupTotal" to info.launchEndMillis - begin))
    }

    @JvmStatic
    fun initInner(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun isApmAvailable(): Boolean = application != null

    @JvmStatic
    fun saveCustomLog(attrs: Map<String, *>) {
        saveCustomLog(attrs["eventId"]?.toString() ?: "custom", attrs)
    }

    @JvmStatic
    fun saveCustomLog(eventId: String, attrs: Map<String, *>?) {
        Log.i(TAG, "$eventId ${attrs ?: emptyMap<String, Any>()}")
    }

    @JvmStatic
    fun pageLoadStartTime(page: Any) {
        pageLoadStarts[System.identityHashCode(page)] = System.currentTimeMillis()
    }

    @JvmStatic
    fun pageLoadFinishTime(page: Any) {
        val start = pageLoadStarts.remove(System.identityHashCode(page)) ?: return
        saveCustomLog("page.load", mapOf("page" to page.javaClass.name, "cost" to (System.currentTimeMillis() - start)))
    }
}
