package com.cytavel.advertbundle.business.lifehouse

import android.app.Application
import com.cytavel.advertbundle.business.idleUntil
import com.cytavel.advertbundle.business.standInGateway
import com.cytavel.networking.http.core.HttpManager
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** The life-goods jump page asks the gateway for the shop's auto-login link, opens it and closes. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class LifeHouseJumpTest {

    private var backend: GatewayBackend? = null

    @After
    fun tearDown() {
        backend?.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun opensTheShopLinkFromTheGateway() {
        val sent = mutableListOf<JSONObject>()
        backend = standInGateway("user.point.autoLogin" to { req: JSONObject ->
            sent += req
            JSONObject().put("link", "https://shop.example.org/autologin?t=1")
        })
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(LifeHouseJumpActivity::class.java,
            LifeHouseJumpActivity.createIntent(app, "https://shop.example.org/goods/7", 0)).setup().get()

        idleUntil { activity.isFinishing }
        assertEquals("https://shop.example.org/goods/7", sent.single().optString("dbredirect"))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals("https://shop.example.org/autologin?t=1", opened.getStringExtra("url"))
        assertTrue(activity.isFinishing)
    }
}
