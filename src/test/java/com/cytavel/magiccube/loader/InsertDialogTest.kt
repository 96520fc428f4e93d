package com.cytavel.magiccube.loader

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.cytavel.magiccube.StyleManager
import com.cytavel.magiccube.loader.insert.InsertListener
import com.cytavel.magiccube.loader.insert.WKInsert
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.configs.MagicCubeManager
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress

/** An insert whose card cannot be loaded reaches its listener as an error, never as a dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class InsertDialogTest {

    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // the template server knows no such card
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(404, -1)
            exchange.close()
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
    fun aCardThatCannotBeFetchedIsReportedAndNoDialogIsOffered() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val url = "http://127.0.0.1:${server.address.port}/card/insert.json?md5=0&supportVersion=6.0"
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
        assertNull(insert)
        assertNotNull(error)
    }
}
