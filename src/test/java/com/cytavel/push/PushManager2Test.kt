package com.cytavel.push

import android.app.Application
import android.app.NotificationManager
import android.content.Intent
import com.cytavel.push.jpush.channel.HMSNotificationActivity
import com.cytavel.router.SchemeRouter
import com.cytavel.router.config.AppInfo2
import com.cytavel.router.config.RouterBootstrap
import com.cytavel.router.config.RouterConfig
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PushManager2Test {

    @Test
    fun registersWithTheVendorsAndOpensTheNotifiedPage() {
        val app = RuntimeEnvironment.getApplication()

        PushManager2.init(app)

        // the vendors' notification channels are made
        val manager = app.getSystemService(NotificationManager::class.java)
        assertNotNull(manager.getNotificationChannel("hello_push_notify_1"))
        assertNotNull(manager.getNotificationChannel("hello_push_live_notify"))

        // the router is started from its own state, as the app does
        val root = com.sankuai.waimai.router.Router::class.java.getDeclaredField("ROOT_HANDLER")
        root.isAccessible = true
        root.set(null, null)
        SchemeRouter.addSupportedScheme("hellorover")
        RouterBootstrap.createRouter(app, RouterConfig().apply {
            appInfo = object : AppInfo2 {
                override fun getScheme() = "hellorover"
                override fun getHost() = "hellorover.example"
            }
        })

        // a vendor-channel notification is opened: the page its extras name opens
        val payload = JSONObject().put("msg_id", "m1").put("rom_type", 2)
            .put("n_extras", JSONObject().put("url", "hellorover://hellorover.example/app/home?from=push").toString())
        val intent = Intent(app, HMSNotificationActivity::class.java).putExtra("JMessageExtra", payload.toString())
        val activity = Robolectric.buildActivity(HMSNotificationActivity::class.java, intent).create().get()

        assertTrue(activity.isFinishing)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("com.cytavel.atlas.business.portal.PortalActivity", opened.component!!.className)
        assertEquals("push", opened.data!!.getQueryParameter("from"))
    }
}
