package com.cytavel.mapbundle.ubt

import android.content.ComponentName
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * The location-count report: the job takes the stored counts, merges those of one scene that lie
 * within 5 s of each other, reports them as one tracking event and removes them from the store.
 * The scheduler runs it only as a service the manifest declares under BIND_JOB_SERVICE.
 */
@RunWith(RobolectricTestRunner::class)
class LocationConsumeReportJobTest {

    private val events = CopyOnWriteArrayList<BaseUbtEvent>()
    private val reporter = UbtTracker.Reporter { events += it }

    @After
    fun removeReporter() = UbtTracker.getInstance().removeReporter(reporter)

    @Test
    fun storedCountsAreMergedReportedAndRemoved() {
        val app = RuntimeEnvironment.getApplication()
        val declared = app.packageManager.getServiceInfo(ComponentName(app, LocationConsumeReportJob::class.java), 0)
        assertEquals(android.Manifest.permission.BIND_JOB_SERVICE, declared.permission)
        val dao = LocationConsumeDatabase.getInstance(app).locationCountDao()
        fun count(start: Long, end: Long, n: Double) = LocationCountEntity(
            businessLine = LocationConsumeBusLine.BIKE, businessScene = "RideScene", count = n,
            startTimestamp = start, endTimestamp = end,
            locationType = LocationConsumeType.CONTINUOUS, locationManagerType = LocationManagerType.LOCATION_MANAGER,
        )
        // the store is not read or written on the main thread
        thread { dao.insert(count(1_000, 2_000, 2.0), count(4_000, 5_000, 3.0), count(60_000, 61_000, 1.0)) }.join()
        UbtTracker.getInstance().addReporter(reporter)

        Robolectric.buildService(LocationConsumeReportJob::class.java).create().get().onStartJob(null)
        val deadline = System.currentTimeMillis() + 10_000
        while (events.none { it.eventName == UBT_POINT_ID_LOCATION_COUNT } && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
        }

        val report = events.single { it.eventName == UBT_POINT_ID_LOCATION_COUNT }
        val records = JSONArray(report.businessInfo["records"] as String)
        assertEquals(2, records.length())
        val merged = records.getJSONObject(0)
        assertEquals(5.0, merged.getDouble("count"), 0.0)
        assertEquals(1_000L to 5_000L, merged.getLong("startTimestamp") to merged.getLong("endTimestamp"))
        assertEquals("RideScene", merged.getString("businessIdentifier"))
        var left = -1L
        thread { left = dao.getCount() }.join()
        assertEquals(0L, left)
    }
}
