package com.cytavel.magiccube

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.v2.LoadCallback
import com.cytavel.magiccube.v2.bridge.Widget
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.net.MagicApiClient
import com.cytavel.magiccube.widget.CustomerViewContainer
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.networking.http.core.HttpManager
import com.hello.rover.LocalNetwork
import com.hello.rover.ShadowYogaNative
import com.sun.net.httpserver.HttpServer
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
import org.robolectric.shadows.ShadowDialog
import standin.backend.GatewayBackend
import java.net.InetSocketAddress

/** A card on a page: its template is fetched, its node tree built into views, its script run. */
@RunWith(RobolectricTestRunner::class)
@Config(
    sdk = [35], application = Application::class,
    shadows = [ShadowYogaNative::class], instrumentedPackages = ["com.facebook.yoga"]
)
class DslCardRenderTest {

    private lateinit var server: HttpServer
    private var template = ""
    private var nested = ""

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = (if (exchange.requestURI.path == "/card/n.json") nested else template).toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "6.1.0"
        MagicCubeManager.init(CubeConfig.Builder().build(app))
    }

    @After
    fun tearDown() {
        server.stop(0)
        StyleManager.clearCache()
        MagicCubeManager.callback = null
    }

    private fun card(logic: String, lifecycle: Boolean) =
        """{"type":"layout","node-id":"root","layout":{"width":"750rpx","height":"80rpx"},"js-lifecycle":"$lifecycle","logic":"$logic",""" +
            """"children":[{"type":"text","node-id":"title","text":[{"content":"${'$'}{title}"}]}]}"""

    private fun url(path: String, body: String) =
        "http://127.0.0.1:${server.address.port}/card/$path?md5=${Md5Utils.md5(body)}&supportVersion=6.0"

    private fun render(
        data: Map<String, Any?>, setUp: (MagicBoxLayout) -> Unit = {}, until: (MagicBoxLayout) -> Boolean
    ): MagicBoxLayout {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val box = MagicBoxLayout(activity)
        setUp(box)
        activity.setContentView(box)
        val url = url("c.json", template)
        var failed: String? = null
        box.loadByUrl(url, data, null, object : LoadCallback {
            override fun onLoadSuccess() {}
            override fun onLoadFailed(code: Int, msg: String?) { failed = "$code $msg" }
        })
        val end = System.currentTimeMillis() + 10_000
        while (failed == null && !until(box) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(null, failed)
        return box
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun theFetchedCardShowsItsNodesWithTheScriptsData() {
        template = card("({ beforeCreate: function () { this.data.title = this.data.title + '!'; } })", false)
        val box = render(mapOf("title" to "Ride")) { texts(it).isNotEmpty() }
        assertEquals(listOf("Ride!"), texts(box))
    }

    @Test
    fun aCardThatNeedsANewerAppVersionIsNotShown() {
        // the app is 6.1.0; the card asks for 6.1.0.1
        template = card("({})", false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val box = MagicBoxLayout(activity)
        activity.setContentView(box)
        var failed: Int? = null
        box.loadByUrl(url("c.json", template).replace("supportVersion=6.0", "supportVersion=6.1.0.1"), mapOf("title" to "Ride"), null, object : LoadCallback {
            override fun onLoadSuccess() {}
            override fun onLoadFailed(code: Int, msg: String?) { failed = code }
        })
        val end = System.currentTimeMillis() + 10_000
        while (failed == null && texts(box).isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(120, failed)
        assertEquals(emptyList<String>(), texts(box))
    }

    @Test
    fun setStateFromTheScriptRedrawsTheCard() {
        template = card(
            "({ onCreated: function () { this.data.title = 'Done'; this.wk.setState({ datasetChanged: true }); } })",
            true
        )
        val box = render(mapOf("title" to "Wait")) { texts(it) == listOf("Done") }
        assertEquals(listOf("Done"), texts(box))
    }

    @Test
    fun alertFromTheScriptShowsADialog() {
        template = card("({ onCreated: function () { this.wk.alert({ title: 'Hi', content: 'c', buttons: [{ text: 'OK' }] }); } })", true)
        render(mapOf("title" to "Wait")) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals(true, ShadowDialog.getLatestDialog()?.isShowing)
    }

    @Test
    fun ajaxFromTheScriptCallsTheGatewayAndItsAnswerIsShown() {
        val backend = GatewayBackend("unusedStaticKey0") { it }
            .route("card.title") { JSONObject().put("name", "Ride " + it.optInt("id")) }.start()
        HttpManager.getServices().clear()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
        try {
            template = card(
                "({ onCreated: function () { var self = this; this.wk.ajax({ data: { module: 'trade', action: 'card.title', id: 7 }," +
                    " success: function (res) { self.data.title = res.data.name; self.wk.setState({ datasetChanged: true }); } }); } })",
                true
            )
            val box = render(mapOf("title" to "Wait")) { texts(it) == listOf("Ride 7") }
            assertEquals(listOf("Ride 7"), texts(box))
        } finally {
            backend.stop()
            HttpManager.getServices().clear()
            (MagicApiClient::class.java.getDeclaredField("retrofitCache\$delegate").apply { isAccessible = true }
                .get(null) as Lazy<*>).value.let { (it as MutableMap<*, *>).clear() }
        }
    }

    @Test
    fun aNestedWukongCardIsLoadedFromItsNodesAttributes() {
        nested = """{"type":"layout","node-id":"n","layout":{"width":"750rpx","height":"80rpx"},"children":[{"type":"text","node-id":"t","text":[{"content":"${'$'}{title}"}]}]}"""
        template = """{"type":"layout","node-id":"root","layout":{"width":"750rpx","height":"200rpx"},"children":[""" +
            """{"type":"c_Wukong","node-id":"w","layout":{"width":"750rpx","height":"80rpx"},"custom-attrs":{"c-url":"${'$'}{sub}","c-data":"${'$'}{subData}"}}]}"""
        val box = render(mapOf("sub" to url("n.json", nested), "subData" to mapOf("title" to "Inner"))) { texts(it).isNotEmpty() }
        assertEquals(listOf("Inner"), texts(box))
    }

    @Test
    fun aCustomNodeIsDrawnByThePagesOwnWidget() {
        template = """{"type":"layout","node-id":"root","layout":{"width":"750rpx","height":"80rpx"},"children":[{"type":"c-badge","node-id":"b"}]}"""
        var drawn: TextView? = null
        val box = render(mapOf("title" to "Gold"), { box ->
            box.registerCustomComponentFactory("c-badge") {
                object : Widget<TextView> {
                    override fun createView(context: Context) = TextView(context).also { drawn = it }
                    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) { drawn?.text = (data as Map<*, *>)["title"].toString() }
                }
            }
        }) { texts(it).isNotEmpty() }
        assertEquals(listOf("Gold"), texts(box))
        assertTrue(drawn?.parent is CustomerViewContainer)
    }
}
