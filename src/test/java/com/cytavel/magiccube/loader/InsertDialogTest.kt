package com.cytavel.magiccube.loader

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.hello.rover.ShadowYogaNative
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.loader.insert.InsertAdListener
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.magiccube.utils.Md5Utils
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import java.net.InetSocketAddress

/** An insert's card is loaded and shown in a dialog; one that cannot be loaded is an error. */
@RunWith(RobolectricTestRunner::class)
@Config(
    sdk = [35], application = Application::class,
    shadows = [ShadowYogaNative::class], instrumentedPackages = ["com.facebook.yoga"]
)
class InsertDialogTest {

    private lateinit var server: HttpServer
    private val card = """{"type":"layout","node-id":"root","layout":{"width":"600rpx","height":"400rpx"},"children":[{"type":"text","node-id":"t","text":[{"content":"Hi"}]}]}"""

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // the template server knows one card; any other is not found
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path == "/card/ok.json") {
                val body = card.toByteArray()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            } else {
                exchange.sendResponseHeaders(404, -1)
                exchange.close()
            }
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

    private fun load(activity: Activity, url: String): Pair<WKInsert?, String?> {
        var insert: WKInsert? = null
        var error: String? = null
        InsertFactory.createInsert(activity, object : InsertListener.InsertListenerAdapter() {
            override fun onInsert(wkInsert: WKInsert) { insert = wkInsert }
            override fun onError(code: Int, message: String?) { error = "$code $message" }
        }).load(LoaderParams.Builder().withKey(url).withExtras(hashMapOf()).build())
        val end = System.currentTimeMillis() + 10_000
        while (insert == null && error == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return insert to error
    }

    @Test
    fun aCardThatCannotBeFetchedIsReportedAndNoDialogIsOffered() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val (insert, error) = load(activity, "http://127.0.0.1:${server.address.port}/card/insert.json?md5=0&supportVersion=6.0")
        assertNull(insert)
        assertNotNull(error)
    }

    @Test
    fun aLoadedCardIsShownInADialog() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = "http://127.0.0.1:${server.address.port}/card/ok.json?md5=${Md5Utils.md5(card)}&supportVersion=6.0"
        val insert = load(activity, url).first!!
        var shown = false
        insert.setListener(object : InsertAdListener {
            override fun onShow() { shown = true }
            override fun onDismiss(cancelled: Boolean) {}
        })
        insert.show()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown && insert.isShowing())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
