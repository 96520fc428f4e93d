package com.cytavel.userbundle.business.feedback

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.cytavel.router.Router
import com.cytavel.router.SchemeRouter
import com.cytavel.router.config.AppInfo2
import com.cytavel.router.config.RouterBootstrap
import com.cytavel.router.config.RouterConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The feedback route opens the feedback page (and only it) for the link's business; a bad type falls back to 0. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class FeedbackRouteTest {

    @After
    fun clearRouter() {
        val root = com.sankuai.waimai.router.Router::class.java.getDeclaredField("ROOT_HANDLER")
        root.isAccessible = true
        root.set(null, null)
    }

    /** The one page the link opened: a handled route is complete, nothing else is started. */
    private fun opened(host: Activity): Intent =
        generateSequence { shadowOf(host).nextStartedActivity }.toList().single()
            .also { assertEquals(FeedbackNewActivity::class.java.name, it.component?.className) }

    @Test
    fun feedbackLinkOpensFeedbackPage() {
        clearRouter()
        val app = RuntimeEnvironment.getApplication()
        val config = RouterConfig()
        config.appInfo = object : AppInfo2 {
            override fun getScheme() = "hellorover"
            override fun getHost() = "travelapp.example"
        }
        SchemeRouter.addSupportedScheme("hellorover")
        RouterBootstrap.createRouter(app, config)

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        Router.openUrl(host, "hellorover://travelapp.example/user/feedback?business_type=3&business_name=Bike")
        val page = opened(host)
        assertEquals(3, page.getIntExtra("business_type", -1))
        assertEquals("Bike", page.getStringExtra("business_name"))

        Router.openUrl(host, "hellorover://travelapp.example/user/feedback?business_type=x&business_name=Car")
        assertEquals(0, opened(host).getIntExtra("business_type", -1))
    }
}
