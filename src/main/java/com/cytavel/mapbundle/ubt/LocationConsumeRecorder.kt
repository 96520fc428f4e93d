/*
 * Buffers location usage counts in memory, merging entries that share a key, and writes them to
 * LocationConsumeDatabase. Callers hand batches to recordCount, which merges them into a map under
 * its lock; persist drains that map and inserts the snapshot on an IO coroutine. Persisting runs
 * every 30 seconds from a loop in the object's own scope and whenever the app goes to background.
 * A JobScheduler job running LocationConsumeReportJob is scheduled hourly. All of this is set up
 * in init only when the flag read by enableRecord is on; otherwise that job is cancelled.
 */
package com.cytavel.mapbundle.ubt

import android.app.Activity
import android.app.Application
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.cytavel.mapbundle.util.FeatureFlags
import java.util.concurrent.CancellationException
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.joda.time.Duration

object LocationConsumeRecorder {
    const val TAG = "LocationConsumeRecorder"

    private val REPORT_JOB_INTERVAL: Duration = Duration.standardMinutes(60)
    private val PERSIST_INTERVAL: Duration = Duration.standardSeconds(30)

    val LOCATION_RECORDER_GSON: Gson by lazy {
        GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
    }

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and the handler logs any
     * uncaught exception instead of letting it crash the process.
     */
    private val mScope: CoroutineScope = CoroutineScope(Dispatchers.Default
        .plus(SupervisorJob(null))
        .plus(CoroutineExceptionHandler { _, throwable ->
            Log.e(TAG, throwable.toString(), throwable)
        }))
    private val mCountRecords = HashMap<EntityKey, LocationCountEntity>()
    private val mErrorRecords = mutableListOf<LocationErrorEntity>()

    internal val app: Application?
            by lazy { Utils.getApp() }

    /**
     * Evaluated once per process; a null app or any exception from the flag check yields false.
     */
    val enableRecord: Boolean
            by lazy {
                kotlin.runCatching {
                    app?.let { FeatureFlags.isFeatureOpen(it) } ?: false
                }.getOrDefault(false)
                    .also { Log.d(TAG, "enableRecord=$it") }
            }

    /**
     * Throws if app is null; it is only reached from the persist coroutines.
     */
    internal val database by lazy {
        LocationConsumeDatabase.getInstance(app!!)
    }

    fun recordCount(entities: List<LocationCountEntity>) {
        if (!enableRecord) {
            return
        }
        // Entities that map to the same EntityKey are merged: counts 3 and 5 with spans 100–200
        // and 150–300 become count 8 over 100–300.
        synchronized(mCountRecords) {
            for (entity in entities) {
                val key = EntityKey.of(entity)
                val recorded = mCountRecords[key]
                if (recorded != null) {
                    recorded.count += entity.count
                    recorded.startTimestamp = min(recorded.startTimestamp, entity.startTimestamp)
                    recorded.endTimestamp = max(recorded.endTimestamp, entity.endTimestamp)
                }
                // The first entity for a key is stored itself, so later merges mutate that same
                // object.
                if (recorded == null) mCountRecords[key] = entity
            }
        }
    }

    fun recordError(entities: List<LocationErrorEntity>) {

    }

    /**
     * The loop waits before each persist, so the first write happens one interval after start; an
     * ordinary exception ends the loop after logging.
     */
    private fun launchPeriodicalPersist(scope: CoroutineScope, persistInterval: Long): Job = scope.launch {
        Log.d(TAG, "persistLoop(start)")
        try {
            while (true) {
                delay(persistInterval)
                persist()
            }
        } catch (e: CancellationException) {
            Log.d(TAG, "persistLoop(cancel)")
        } catch (e: Exception) {
            Log.d(TAG, "persistLoop(error)")
        }
    }

    private fun launchPeriodicalReport(reportInterval: Long, jobId: Int) {
        val componentName = ComponentName(app!!, LocationConsumeReportJob::class.java)
        val jobInfo = JobInfo.Builder(jobId, componentName)
            .apply {
                setPeriodic(reportInterval)
                setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On API 28 and later this declares no expected download and about 100 KiB of
                    // upload per run.
                    setEstimatedNetworkBytes(0L, 100 * 1024L)
                }
            }
            .build()
        val jobScheduler = app!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // Scheduling with an id that is already scheduled replaces that job, so repeated init does
        // not stack jobs.
        val scheduleResult = jobScheduler.schedule(jobInfo)
        Log.d(TAG, "launchPeriodicalReport($scheduleResult)")
    }

    internal fun persist() {
        persistCountRecords()
    }

    private fun persistCountRecords() {
        Log.d(TAG, "persistCount(start)")
        // Copying and clearing under the lock lets recordCount keep adding while the database
        // insert runs outside it.
        val records = synchronized(mCountRecords) {
            mCountRecords.values.toTypedArray().also {
                mCountRecords.clear()
            }
        }
        mScope.launch(context = Dispatchers.IO) {
            database.locationCountDao().insert(*records)
            Log.d(TAG, "persistCount(end)")
        }
    }

    private fun persistErrorRecords() {
        Log.d(TAG, "persistError(start)")
        val records = synchronized(mErrorRecords) {
            mErrorRecords.toTypedArray().also {
                mErrorRecords.clear()
            }
        }
        mScope.launch(context = Dispatchers.IO) {
            database.locationErrorDao().insert(*records)
            Log.d(TAG, "persistError(end)")
        }
    }

    /**
     * Runs on first access to the object.
     */
    init {
        val lifecycleCallback = object : Utils.OnAppStatusChangedListener {
            override fun onForeground(activity: Activity) {
            }

            override fun onBackground(activity: Activity) {
                persist()
            }
        }
        try {
            if (enableRecord) {
                AppUtils.registerAppStatusChangedListener(lifecycleCallback)
                launchPeriodicalPersist(mScope, PERSIST_INTERVAL.millis)
                launchPeriodicalReport(REPORT_JOB_INTERVAL.millis, -629199038)
            } else {
                val jobScheduler = app!!.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobScheduler.cancel(-629199038)
            }
        } catch (e: Exception) {
            AppUtils.unregisterAppStatusChangedListener(lifecycleCallback)
            mScope.cancel()
            Log.e(TAG, "init(error)", e)
        }
    }
}
