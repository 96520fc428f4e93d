package com.cytavel.userbundle.business.unreadmessage

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.UrlProvider
import com.hello.rover.LocalNetwork
import com.rentatix.sinan.engine.SNConfig
import com.rentatix.sinan.engine.SurveyManager
import okhttp3.OkHttpClient
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.unreadmessage.adapter.ReadMsgAdapter
import com.cytavel.userbundle.business.unreadmessage.message.MessageHistoryFragment
import com.cytavel.userbundle.business.unreadmessage.message.presenter.MessageListContract
import com.cytavel.userbundle.url.BundleManager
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
import java.util.concurrent.atomic.AtomicInteger
import standin.backend.GatewayBackend

/**
 * The message centre's history tab loads the first page from the gateway: messages after the last
 * new-message time come first, the older ones under the history header.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class MessageHistoryTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("use.msg.tab.getMessageList") {
                JSONObject().put("lastNewMsgTime", 1000).put("newMsgCount", 1).put("hbaseMessageTabList", JSONArray()
                    .put(JSONObject().put("msgId", "n1").put("msgTitle", "Ride refunded").put("createDate", 2000))
                    .put(JSONObject().put("msgId", "h1").put("msgTitle", "Welcome").put("createDate", 500)))
            }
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

    @Test
    fun theFirstPageListsNewMessagesThenHistory() {
        BundleManager.getInstance().init("pro") // as UserModule does at start
        SurveyManager.init(SNConfig.builder().okHttpClient(OkHttpClient()).baseUrl(backend.url() + "/compass/")
            .retrofit(HttpManager.createService(object : UrlProvider() {
                override fun url() = backend.url()
                override fun onTestFailed() {}
            }, 10L, 10L, null)).urlOpener { _, _ -> }.build()) // as SNInitTask does at start
        val activity = Robolectric.buildActivity(MessageIMActivity::class.java,
            Intent(app, MessageIMActivity::class.java).putExtra("tab_location", 1)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler)
        val adapter = list.adapter as ReadMsgAdapter
        val end = System.currentTimeMillis() + 10_000
        while (adapter.data.count { it.messagesInfo?.isNps != true } < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val rows = adapter.data.filter { it.messagesInfo?.isNps != true } // a survey row may join from the survey engine
        assertEquals(listOf("n1", null, "h1"), rows.map { it.messagesInfo?.msgId })
        assertTrue(rows[1].isHeader)
        assertEquals(app.getString(R.string.message_history), rows[1].header)
    }

    @Test
    fun afterAReloadTheNextPageIsAskedForAgain() {
        val firstPages = AtomicInteger()
        val nextPages = AtomicInteger()
        backend.route("use.msg.tab.getMessageList") { request ->
            if (request.optString("lastMsgId").isNotEmpty()) {
                nextPages.incrementAndGet()
                JSONObject().put("hbaseMessageTabList", JSONArray())
            } else {
                JSONObject().put("lastNewMsgTime", 1000).put("newMsgCount", 0).put("hbaseMessageTabList", JSONArray()
                    .put(JSONObject().put("msgId", "h" + firstPages.incrementAndGet()).put("msgTitle", "Welcome").put("createDate", 500)))
            }
        }
        BundleManager.getInstance().init("pro")
        SurveyManager.init(SNConfig.builder().okHttpClient(OkHttpClient()).baseUrl(backend.url() + "/compass/")
            .retrofit(HttpManager.createService(object : UrlProvider() {
                override fun url() = backend.url()
                override fun onTestFailed() {}
            }, 10L, 10L, null)).urlOpener { _, _ -> }.build())
        val activity = Robolectric.buildActivity(MessageIMActivity::class.java,
            Intent(app, MessageIMActivity::class.java).putExtra("tab_location", 1)).setup().get()
        val adapter = activity.findViewById<RecyclerView>(R.id.recycler).adapter as ReadMsgAdapter
        val fragment = activity.supportFragmentManager.fragments.first { it is MessageHistoryFragment }
        val presenter = MessageHistoryFragment::class.java.getDeclaredField("presenter")
            .apply { isAccessible = true }.get(fragment) as MessageListContract
        fun waitFor(ms: Long = 5_000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + ms
            while (!done() && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        val shownId = { adapter.data.firstOrNull { it.messagesInfo?.isNps != true }?.messagesInfo?.msgId }
        waitFor { shownId() == "h" + firstPages.get() }
        presenter.loadNextPage() // the end of the list: nothing more
        waitFor { nextPages.get() == 1 }
        waitFor(500) { false } // its answer reaches the list
        val reloaded = "h" + (firstPages.get() + 1)
        presenter.loadMessages() // pull to refresh
        waitFor { shownId() == reloaded }
        presenter.loadNextPage()
        waitFor { nextPages.get() == 2 }
        assertEquals(2, nextPages.get())
    }
}
