package com.cytavel.advertbundle.interact.insert

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.cytavel.ads.AdsStandInGateway
import com.cytavel.advertbundle.interact.AdvertParams
import com.cytavel.advertbundle.interact.callback.AdvertController
import com.cytavel.advertbundle.interact.callback.AdvertErrorListener
import com.cytavel.advertbundle.interact.handler.AdControllerFactory
import com.cytavel.advertbundle.model.MsgContentModel
import com.cytavel.hiubt.UbtTracker
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** A blocking ad event waited for with a timeout: the host hears one outcome of the wait. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class BlockAdvertLoaderTest {

    private val timedOut = CountDownLatch(1)
    private val images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/insert.png") { exchange ->
            exchange.sendResponseHeaders(200, 4)
            exchange.responseBody.use { it.write(byteArrayOf(1, 2, 3, 4)) }
        }
        start()
    }
    // the ad server answers only once the host's wait is over
    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("adx.ssp.show") {
            timedOut.await(10, TimeUnit.SECONDS)
            val creative = JSONObject().put("advertiser", "hello").put("templateId", "temp_img")
                .put("link", "exampleapp://gift")
                .put("segment", JSONObject().put("img", "http://127.0.0.1:${images.address.port}/insert.png"))
            JSONObject().put("adm", JSONArray().put(JSONObject().put("impid", "u-block")
                .put("ext", JSONObject().put("slotType", 2).put("width", 600).put("height", 800))
                .put("creative", JSONArray().put(creative))))
        }
        .start()
    private val progress = CopyOnWriteArrayList<Any?>()
    private val reporter = UbtTracker.Reporter {
        if (it.eventName == "triggerExpose_fallingbag_progress") progress += it.businessInfo["fallingbagRequest"]
    }

    @After
    fun tearDown() {
        UbtTracker.getInstance().removeReporter(reporter)
        backend.stop()
        images.stop(0)
    }

    @Test
    fun adLoadedAfterTheTimeoutIsNotHandedToTheHost() {
        AdsStandInGateway.join(RuntimeEnvironment.getApplication(), backend)
        UbtTracker.getInstance().addReporter(reporter)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val event = MsgContentModel().apply {
            type = MsgContentModel.TYPE_ADS_DIALOG
            code = "u-block"
        }
        val outcomes = mutableListOf<String>()
        val loader = AdControllerFactory.createTimedInteractor(activity, event, object : AdvertErrorListener {
            override fun onLoaded(advert: AdvertController) {
                outcomes += "loaded"
            }

            override fun onError(code: Int, msg: String) {
                outcomes += "error $msg"
            }
        }, AdvertParams.AdvertParamsBuilder().build())!!

        loader.handleTimed(event, 500)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("error 等待超时!"), outcomes)
        timedOut.countDown()
        AdsStandInGateway.waitFor { progress.isNotEmpty() }

        assertEquals(listOf<Any?>("1"), progress)
        assertEquals(listOf("error 等待超时!"), outcomes)
    }
}
