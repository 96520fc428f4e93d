package com.cytavel.mapbundle.ubt

import android.Manifest
import android.app.Activity
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.Context
import com.amap.api.location.AMapLocation
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapbundle.util.FeatureFlags
import com.cytavel.middle.securitycenter.SecurityCenterNavigator
import com.hello.rover.ProgramHost
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * The location-count report, from the start: with location granted the app starts the location
 * SDK's client (no thread may crash in the vendor's code); with the configuration centre's
 * location_consume_record on, each fix of a business scene is counted, the counts are stored when
 * the app goes to the background, and the report job the recorder schedules merges the stored
 * counts of one scene within 5 s, reports them as one tracking event and removes them.
 */
class LocationConsumeReportJobTest : ProgramHost() {

    private val events = CopyOnWriteArrayList<BaseUbtEvent>()
    private val reporter = UbtTracker.Reporter { events += it }

    @After
    fun removeReporter() = UbtTracker.getInstance().removeReporter(reporter)

    @Test
    fun sceneFixesAreCountedStoredMergedReportedAndRemoved() {
        backend.route("user.mobileconfig.getConfig") {
            JSONObject().put("Platform", JSONObject().put("moduleCode", "Platform").put("appVersion", "1.0").put("dataVersion", 1)
                .put("data", JSONArray().put(JSONObject().put("keyCode", "location_consume_record").put("keyType", "boolean")
                    .put("keyValue", "true").put("actionCode", "insert"))))
        }
        val crashes = CopyOnWriteArrayList<String>()
        val runtime = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e ->
            if (e.stackTrace.any { it.className.startsWith("com.amap.") }) crashes += "${t.name}: $e"
            runtime?.uncaughtException(t, e)
        }
        // as in a new process, no activity is counted as started yet (the app's background signal)
        val appStatus = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl")
        appStatus.getDeclaredField("mForegroundCount").apply { isAccessible = true }
            .setInt(appStatus.getDeclaredField("INSTANCE").apply { isAccessible = true }.get(null), 0)
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val home = launch()
        agreeConsent(home)
        await { FeatureFlags.isFeatureOpen(app) }
        UbtTracker.getInstance().addReporter(reporter)

        // the police-call page locates for its scene while it is open
        SecurityCenterNavigator.startOneKeyCallPolice(home.get(), 1, 44)
        val opened = shadowOf(home.get()).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val police = Robolectric.buildActivity(Class.forName(opened.component!!.className) as Class<Activity>, opened).setup()
        val scene = police.get().javaClass.simpleName
        val dao = LocationConsumeDatabase.getInstance(app).locationCountDao()
        fun stored(): Long { var n = 0L; thread { n = dao.getCount() }.join(); return n }
        // a fix, then the app goes to the background (the counts are stored); twice
        for (round in 1..2) {
            LocationManager.getInstance().onLocationChanged(AMapLocation("gps").apply {
                latitude = 30.27; longitude = 120.15; accuracy = 5f; errorCode = 0
            })
            police.pause().stop()
            home.pause().stop()
            await { stored() >= round }
            if (round == 1) { home.restart().resume(); police.restart().resume() }
        }

        val scheduler = app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        val job = scheduler.allPendingJobs.single { it.service.className == LocationConsumeReportJob::class.java.name }
        assertEquals(Manifest.permission.BIND_JOB_SERVICE, app.packageManager.getServiceInfo(job.service, 0).permission)
        @Suppress("UNCHECKED_CAST")
        (Robolectric.buildService(Class.forName(job.service.className) as Class<JobService>).create().get()).onStartJob(null)
        await { events.any { it.eventName == UBT_POINT_ID_LOCATION_COUNT } }

        val report = events.single { it.eventName == UBT_POINT_ID_LOCATION_COUNT }
        val records = JSONArray(report.businessInfo["records"] as String)
        val counted = (0 until records.length()).map { records.getJSONObject(it) }.single { it.getString("businessIdentifier") == scene }
        assertEquals(2.0, counted.getDouble("count"), 0.0)
        assertEquals("CONTINUOUS", counted.getString("locationType"))
        assertEquals(0L, stored())
        assertEquals(emptyList<String>(), crashes)
    }
}
