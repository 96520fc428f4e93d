package com.cytavel.atlas

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.atlas.business.scheme.MinVersionRouteInterceptor
import com.cytavel.atlas.business.scheme.versioncontrol.SchemeVersionControlActivity
import com.cytavel.bundlelibrary.dialog.priority.DialogPriorityFacade
import com.cytavel.router.Router
import com.cytavel.router.SchemeRouter
import com.cytavel.router.config.AppInfo2
import com.cytavel.router.config.RouterBootstrap
import com.cytavel.router.config.RouterConfig
import com.hello.rover.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * A link whose minVersion is above the app's version opens the update prompt instead of its page
 * (MinVersionRouteInterceptor, as UriRouterTask registers it); the prompt's cancel closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SchemeVersionControlTest {

    @Before
    fun resetRouter() = clearRoot()

    @After
    fun clearRouter() = clearRoot()

    private fun clearRoot() {
        DialogPriorityFacade.clear()
        val root = com.sankuai.waimai.router.Router::class.java.getDeclaredField("ROOT_HANDLER")
        root.isAccessible = true
        root.set(null, null)
    }

    private fun findText(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findText(view.getChildAt(i), text)?.let { return it }
            }
        }
        return null
    }

    @Test
    fun linkNeedingNewerVersionOpensUpdatePrompt() {
        val app = RuntimeEnvironment.getApplication()
        val config = RouterConfig()
        config.appInfo = object : AppInfo2 {
            override fun getScheme() = "hellorover"
            override fun getHost() = "travelapp.example"
        }
        config.handlers = listOf(MinVersionRouteInterceptor())
        SchemeRouter.addSupportedScheme("hellorover")
        RouterBootstrap.createRouter(app, config)

        Router.openUrl(app, "hellorover://travelapp.example/wallet_balance/v2?minVersion=99.0")
        assertEquals(SchemeVersionControlActivity::class.java.name,
            shadowOf(app).nextStartedActivity.component!!.className)

        Router.openUrl(app, "hellorover://travelapp.example/wallet_balance/v2?minVersion=1.0")
        assertEquals("com.cytavel.platform.balance.activity.BalanceMainActivity",
            shadowOf(app).nextStartedActivity.component!!.className)

        val controller = Robolectric.buildActivity(SchemeVersionControlActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        val cancel = findText(dialog.window!!.decorView, app.getString(R.string.cancel))
            ?: error("no cancel button")
        cancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().isFinishing)
    }

    @Test
    fun promptShowsAgainAfterTheFirstWasClosed() {
        val app = RuntimeEnvironment.getApplication()
        val first = Robolectric.buildActivity(SchemeVersionControlActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val cancel = findText(ShadowDialog.getLatestDialog().window!!.decorView, app.getString(R.string.cancel))
            ?: error("no cancel button")
        cancel.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.get().isFinishing)

        // a second link that needs a newer version opens the prompt again
        val second = Robolectric.buildActivity(SchemeVersionControlActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(second.get().isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
