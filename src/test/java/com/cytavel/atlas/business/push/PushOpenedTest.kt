package com.cytavel.atlas.business.push

import android.app.Application
import android.content.Intent
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.atlas.business.portal.presenter.PortalPresenter2
import com.cytavel.atlas.business.scheme.HostSchemeActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * An opened push that names a page: before the app has started, the app is launched with the
 * page's link for the home screen to open; once started, the link is opened at once (by the app's
 * own link activity).
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PushOpenedTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val link = "hellorover://travelapp.example/mineHome"
    private val push = JSONObject().put("msg_id", "m1").put("url", link).toString()

    @After
    fun reset() {
        PortalPresenter2.sAppStarted = false
    }

    @Test
    fun beforeStartThePushLaunchesTheAppWithItsLink() {
        ThroughMessageReceiver().onNotificationOpened(app, push)
        val launch = shadowOf(app).nextStartedActivity
        assertEquals(PortalActivity::class.java.name, launch.component!!.className)
        assertEquals(link, launch.getStringExtra("schemePath"))
    }

    @Test
    fun afterStartThePushOpensItsLinkAtOnce() {
        PortalPresenter2.sAppStarted = true
        ThroughMessageReceiver().onNotificationOpened(app, push)
        val view = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(link, view.dataString)
        assertEquals(HostSchemeActivity::class.java.name,
            app.packageManager.resolveActivity(view, 0)!!.activityInfo.name)
    }
}
