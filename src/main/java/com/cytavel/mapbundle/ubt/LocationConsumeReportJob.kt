/*
 * Drains stored location-count records from the Room database and reports them as tracking events
 * on a worker thread. onStartJob starts the thread, which calls reportCountRecords with the
 * companion limits; that method reads the oldest rows, deletes them, merges them with
 * mergeCountRecords and sends them to locationCountUbt in chunks. onStopJob interrupts the worker
 * and waits for it to end.
 */
package com.cytavel.mapbundle.ubt

import android.app.job.JobParameters
import android.app.job.JobService
import android.util.Log
import kotlin.concurrent.thread
import kotlin.math.max
import org.joda.time.Duration

/**
 * 定位计数上报Job
 */
class LocationConsumeReportJob : JobService() {

    /**
     * Opened lazily on first use, which happens on the worker thread.
     */
    private val database by lazy { LocationConsumeDatabase.getInstance(application) }

    @Volatile
    private var jobThread: Thread? = null

    override fun onStartJob(params: JobParameters?): Boolean {
        Log.d(TAG, "onStartJob")
        jobThread = thread(name = "LocationConsumeJobThread") {
            try {
                reportCountRecords(
                    MAX_SIZE_PER_QUERY,
                    MAX_SIZE_PER_BATCH,
                    MAX_TIME_DELTA_BY_MERGE.millis
                )
            } catch (e: Exception) {
                Log.e(TAG, e.toString(), e)
            } finally {
                // Runs whether the report succeeded, failed or returned early; false asks the
                // system not to reschedule.
                jobFinished(params, false)
            }
        }
        // True tells the system the work goes on in the worker thread until jobFinished is called.
        return true
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // 若jobThread未完成，则取消；
        Log.d(TAG, "onStopJob")
        jobThread?.interrupt()
        jobThread?.join()
        jobThread = null
        // 不需要重新安排
        return false
    }

    /**
     * 处理计数记录
     *
     * @param maxSizePerQuery 每次查询的最大数量
     * @param maxSizePerBatch 每批上报消息数
     * @param maxTimeDeltaMillis 合并时最大允许时间差
     */
    private fun reportCountRecords(maxSizePerQuery: Int, maxSizePerBatch: Int, maxTimeDeltaMillis: Long) {
        Log.d(TAG, "reportCount(start)")
        try {
            // 读取一次记录，删除后合并，再按批上报
            val selectedRecords = database.locationCountDao().getFirstN(maxSizePerQuery)

            // interrupt
            if (Thread.currentThread().isInterrupted) {
                Log.d(TAG, "reportCount(interrupt)")
                return
            }
            if (selectedRecords.isNotEmpty()) {
                // Deletion runs before mergeCountRecords, which rewrites endTimestamp and count on
                // these same objects; Room's @Delete matches rows by primary key.
                database.locationCountDao().delete(*selectedRecords.toTypedArray())
                val mergedRecords = mergeCountRecords(selectedRecords, maxTimeDeltaMillis)
                // 按batch上报
                mergedRecords.chunked(maxSizePerBatch).forEach {
                    // With MAX_SIZE_PER_BATCH at 200, 450 merged records are sent as three events
                    // of 200, 200 and 50.
                    locationCountUbt(it)
                }
            }

        } catch (e: InterruptedException) {
            // An InterruptedException from the calls above ends the run quietly; other exceptions
            // reach the catch in onStartJob.
            Log.d(TAG, "reportCount(interrupt)")
            return
        }
        Log.d(TAG, "reportCount(end)")
    }

    // 合并计数记录
    private fun mergeCountRecords(records: List<LocationCountEntity>, timeDeltaMillis: Long): List<LocationCountEntity> {
        val result = mutableListOf<LocationCountEntity>()
        // Records are merged only with others that share the same EntityKey.
        records.groupBy {
            EntityKey.of(it)
        }.forEach {
            var lastEntity: LocationCountEntity? = null
            // Sorting by start, then end, lets one pass fold each record into the open run before
            // it.
            it.value.sortedWith(compareBy<LocationCountEntity> { p ->
                p.startTimestamp
            }.thenBy { p ->
                p.endTimestamp
            })
                .forEach { newEntity ->
                    lastEntity = when (lastEntity) {
                        null -> {
                            newEntity
                        }
                        else -> {
                            // Merge when the gap is within timeDeltaMillis. With 5000 ms, a run
                            // ending at 1000 absorbs a record starting at 4000 (1000 >= -1000), so
                            // the end becomes 6000 and the counts are summed; a record starting at
                            // 12000 fails 6000 >= 7000 and starts a new run.
                            if (lastEntity!!.endTimestamp >= newEntity.startTimestamp - timeDeltaMillis) {
                                lastEntity!!.apply {
                                    endTimestamp = max(endTimestamp, newEntity.endTimestamp)
                                    count += newEntity.count
                                }
                            } else {
                                result.add(lastEntity!!)
                                newEntity
                            }
                        }
                    }
                }
            // Adds the group's last open run, which the loop never reaches.
            lastEntity?.let { entity ->
                result.add(entity)
            }
        }
        return result
    }

    companion object {
        const val TAG = "LocationConsReportJob"

        // 每次查询最大条目
        const val MAX_SIZE_PER_QUERY = 3000

        // 每批最大条目
        const val MAX_SIZE_PER_BATCH = 200

        // 合并时最大时间差
        val MAX_TIME_DELTA_BY_MERGE: Duration = Duration.standardSeconds(5L)

    }

}
