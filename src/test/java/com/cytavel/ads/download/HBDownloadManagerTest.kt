package com.cytavel.ads.download

import android.app.Application
import com.cytavel.ads.config.DefaultAdsConfig
import com.cytavel.ads.utils.AdsUtil
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress

/** An ad's creative is downloaded and kept under the name the ad gives it. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBDownloadManagerTest {

    @Test
    fun downloadsTheCreativeUnderItsName() {
        val bytes = ByteArray(10_000) { (it % 251).toByte() }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/creative.png") { exchange ->
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            AdsUtil.init(RuntimeEnvironment.getApplication(), DefaultAdsConfig())
            val dir = File(RuntimeEnvironment.getApplication().cacheDir, "ads").apply { mkdirs() }
            val ok = runBlocking {
                HBDownloadManager.downloadFile("http://127.0.0.1:${server.address.port}/creative.png", "c1", dir.path)
            }
            assertTrue(ok)
            assertEquals(bytes.toList(), File(dir, "c1").readBytes().toList())
            assertEquals(listOf("c1"), dir.list()!!.toList())
        } finally {
            server.stop(0)
        }
    }
}
