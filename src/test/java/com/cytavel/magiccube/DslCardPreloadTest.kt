package com.cytavel.magiccube

import android.app.Application
import android.os.Looper
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.cytavel.magiccube.v2.preload.PreloadMeta
import com.cytavel.magiccube.v2.preload.PreloadRequest
import com.cytavel.magiccube.v2.preload.PreloadResult2
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class DslCardPreloadTest {

    private lateinit var server: HttpServer

    // a card: a layout with one text node, and a script whose beforeCreate works on the card's data
    private val template = """{"type":"layout","node-id":"root",""" +
        """"logic":"({ beforeCreate: function () { this.data.count = this.data.count + 1; } })",""" +
        """"children":[{"type":"text","node-id":"title","text":[{"content":"${'$'}{count}"}]}]}"""

    @Before
    fun setUp() {
        // the card's template server on this machine's loopback
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val body = template.toByteArray()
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

    @Test
    fun preloadFetchesTheTemplateBuildsItsNodeTreeAndStartsItsScript() {
        // the template's address carries its digest as the server publishes it (upper-case)
        val md5 = Md5Utils.md5(template).uppercase()
        val url = "http://127.0.0.1:${server.address.port}/card/home.json?md5=$md5&supportVersion=6.0"
        var result: PreloadResult2<PreloadMeta>? = null
        MagicCubeManager.preloadRequest(PreloadRequest(url, hashMapOf<String, Any>("count" to 2)), 10_000L) {
            result = it
        }
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val done = result!!
        assertEquals(done.message, 0, done.code)
        val meta = done.data!!
        val layout = meta.getStyleModel()!!.layoutModel!!
        assertEquals("title", (layout.childList.single() as TextViewModel).nodeId)
        assertNotNull(meta.getJsEngine())
        // the script ran on the request's data: its beforeCreate data are the card's data now
        assertEquals(3, (meta.params["count"] as Number).toInt())
    }
}
