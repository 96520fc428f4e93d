package com.cytavel.userbundle.business.medal

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.medal.details.MedalDetailsActivity
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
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
import standin.backend.GatewayBackend

/**
 * The medal detail page asks for the category's medals, puts them in its carousel and shows the
 * medal the reply points at.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MedalDetailsTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("aquarius.user.medalDetail") {
                JSONObject().put("index", 1).put("medalList", JSONArray()
                    .put(JSONObject().put("medalId", "m1").put("medalDesc", "First ride").put("status", 1))
                    .put(JSONObject().put("medalId", "m2").put("medalDesc", "Hundred rides").put("status", 0).put("medalType", 1)))
            }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun theMedalTheReplyPointsAtIsShown() {
        val intent = Intent(app, MedalDetailsActivity::class.java).putExtra("userId", "u1").putExtra("categoryId", "c1")
        val page = Robolectric.buildActivity(MedalDetailsActivity::class.java, intent).setup().get()
        val msg = page.findViewById<TextView>(R.id.medalMsgView)
        val end = System.currentTimeMillis() + 10_000
        while (msg.text.isNullOrEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals("Hundred rides", msg.text.toString())
        assertTrue(backend.calls().single().plainBody!!.contains("\"c1\""))
        val carousel = page.findViewById<FrameLayout>(R.id.bannerLayout).getChildAt(0) as RecyclerView
        assertEquals(2, carousel.adapter!!.itemCount)
    }
}
