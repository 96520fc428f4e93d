package com.cytavel.userbundle.business.unreadmessage

import android.app.Application
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.unreadmessage.userpushmsg.UserPushMsgFragment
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
 * The message centre's activity messages list the user's messages from the gateway; deleting one removes it
 * once the gateway confirms.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class UserPushMsgTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.activity.msg.list") {
                JSONObject().put("lastReadTimestamp", 0).put("msg", JSONArray()
                    .put(JSONObject().put("msgId", "m1").put("title", "Ride week").put("timestamp", 1000))
                    .put(JSONObject().put("msgId", "m2").put("title", "New city").put("timestamp", 900)))
            }
            .route("user.activity.msg.delete") { JSONObject() }
            .start()
        LocalNetwork.start(app, backend)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").put("userNewId", "42").toString())
    }

    @After
    fun tearDown() {
        backend.stop()
        ConfigCenterManager.reset()
        HttpManager.getServices().clear()
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun messagesAreListedAndDeleted() {
        val activity = Robolectric.buildActivity(MessageIMActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.messageContainer) as UserPushMsgFragment
        val list = page.requireView().findViewById<RecyclerView>(R.id.mRv)
        waitFor { (list.adapter?.itemCount ?: 0) == 2 }
        assertEquals(2, list.adapter!!.itemCount)

        page.getAdapter().onItemChildClickListener.onItemChildClick(page.getAdapter(),
            activity.findViewById(R.id.tvMessageDelete), 0)
        waitFor { page.getAdapter().data.size == 1 }
        assertEquals("m2", page.getAdapter().data.single().msgId)
        assertTrue(backend.calls().any { it.plainBody!!.contains("\"msgId\":\"m1\"") })
    }

    @Test
    fun aLoadedPageStartingWithTheFirstReadMessageShowsTheDivider() {
        backend.route("user.activity.msg.list") { request ->
            if ("\"direction\":1" in request.toString()) {
                JSONObject().put("msg", JSONArray()
                    .put(JSONObject().put("msgId", "m3").put("title", "Old news").put("timestamp", 800))
                    .put(JSONObject().put("msgId", "m4").put("title", "Older news").put("timestamp", 700)))
            } else {
                JSONObject().put("lastReadTimestamp", 850).put("msg", JSONArray()
                    .put(JSONObject().put("msgId", "m1").put("title", "Ride week").put("timestamp", 1000))
                    .put(JSONObject().put("msgId", "m2").put("title", "New city").put("timestamp", 900)))
            }
        }
        val activity = Robolectric.buildActivity(MessageIMActivity::class.java).setup().get()
        val page = activity.supportFragmentManager.findFragmentById(R.id.messageContainer) as UserPushMsgFragment
        waitFor { page.getAdapter().data.size == 2 }
        page.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.mRefreshLayout).autoLoadMore()
        waitFor { page.getAdapter().data.size == 4 }
        assertEquals(listOf("m1", "m2", "m3", "m4"), page.getAdapter().data.map { it.msgId })
        assertEquals(listOf(false, false, true, false), page.getAdapter().data.map { it.hasOldMsgTitle })
    }
}
