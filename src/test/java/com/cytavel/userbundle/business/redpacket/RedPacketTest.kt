package com.cytavel.userbundle.business.redpacket

import android.app.Application
import android.os.Looper
import com.cytavel.router.SchemeRouter
import com.cytavel.router.config.AppInfo2
import com.cytavel.router.config.RouterBootstrap
import com.cytavel.router.config.RouterConfig
import com.cytavel.userbundle.business.redpacket.home.RedPacketActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The red packet entry hands over to the wallet balance page, marked as from the red packet, and closes. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RedPacketTest {

    @Before
    fun resetRouter() = clearRoot()

    @After
    fun clearRouter() = clearRoot()

    private fun clearRoot() {
        val root = com.sankuai.waimai.router.Router::class.java.getDeclaredField("ROOT_HANDLER")
        root.isAccessible = true
        root.set(null, null)
    }

    @Test
    fun theRedPacketEntryOpensTheBalancePageAndCloses() {
        val app = RuntimeEnvironment.getApplication()
        SchemeRouter.addSupportedScheme("hellorover")
        RouterBootstrap.createRouter(app, RouterConfig().apply {
            appInfo = object : AppInfo2 {
                override fun getScheme() = "hellorover"
                override fun getHost() = "travelapp.example"
            }
        })

        val activity = Robolectric.buildActivity(RedPacketActivity::class.java).setup().get()

        shadowOf(Looper.getMainLooper()).idle()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals("com.cytavel.platform.balance.activity.BalanceMainActivity", next.component!!.className)
        assertEquals("redPacket", next.getStringExtra("fromPage"))
        assertTrue(activity.isFinishing)
    }
}
