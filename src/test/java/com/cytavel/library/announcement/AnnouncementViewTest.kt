package com.cytavel.library.announcement

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.hello.rover.R
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AnnouncementViewTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        // two announcements for the notice type the page asks for
        backend = GatewayBackend("unusedStaticKey0") { it }.route("user.notice.announcementNoticeList") { request ->
            val type = request.optInt("noticeType")
            JSONObject().put("list", JSONArray()
                .put(JSONObject().put("id", 1).put("type", type).put("content", "first").put("skipUrl", "hello://a"))
                .put(JSONObject().put("id", 2).put("type", type).put("content", "second")))
        }.start()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun idleUntil(deadlineMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + deadlineMs
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun fetchesTheQueueAndPlaysItInTurn() {
        val app = RuntimeEnvironment.getApplication()
        NetworkManager.init(app, NetworkConfig().apply {
            encryptEnabled = false
            baseUrl = backend.url() + "/api"
            cacheEnabled = false
        })
        AnnouncementConfig2.configure(app, AnnouncementConfig(NetworkManager.createRetrofit(null), timeout = 1000))

        val view = AnnouncementView(app)
        val content = view.findViewById<TextView>(R.id.tv_content)
        val jump = view.findViewById<View>(R.id.iv_jump_icon)
        assertEquals(View.GONE, view.visibility)
        view.init(app, 7, false)
        view.onPageIn()

        idleUntil { content.text.toString() == "first" }
        assertEquals("first", content.text.toString())
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals(View.VISIBLE, jump.visibility)

        // the next item shows once the interval has passed; it has no link, so no arrow
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertEquals("second", content.text.toString())
        assertEquals(View.GONE, jump.visibility)
        view.onPageOut()
    }
}
