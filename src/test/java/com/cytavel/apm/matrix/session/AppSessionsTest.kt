package com.cytavel.apm.matrix.session

import android.app.Activity
import android.app.Application
import com.cytavel.apm.matrix.HuskyAPM
import com.cytavel.apm.matrix.config.APMConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** The app's launches are timed: the process start, and each return after the session time. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AppSessionsTest {

    @Test
    fun returnAfterTheSessionTimeIsUploadedAsAWarmLaunch() {
        val app = RuntimeEnvironment.getApplication()
        HuskyAPM.initInner(app)
        AppSessions.register(app, APMConfig.Builder.newBuilder().build().apply { sessionDurationTime = "1" })
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        activity.pause().stop()
        Thread.sleep(1100)
        activity.start().resume()

        val end = System.currentTimeMillis() + 10_000
        var launches = emptyList<String>()
        while (launches.size < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            launches = ShadowLog.getLogsForTag("HuskyAPM").map { it.msg }.filter { it.startsWith("launch.info") }
        }
        assertEquals(2, launches.size)
        assertTrue(launches[0], launches[0].contains("isWarmStartup=0.0"))
        assertTrue(launches[1], launches[1].contains("startupAppCreate=0.0") && launches[1].contains("isWarmStartup=1.0"))
    }
}
