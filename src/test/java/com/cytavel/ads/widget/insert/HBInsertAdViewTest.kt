package com.cytavel.ads.widget.insert

import android.app.Application
import android.app.Dialog
import androidx.fragment.app.FragmentActivity
import com.cytavel.ads.AdsStandInGateway
import com.cytavel.ads.adapters.IAdsInfoAdapter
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
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.net.InetSocketAddress

/**
 * An interstitial: the ad server answers an image creative, its image is fetched first, then the
 * ad comes to the host as a dialog; a tap on the ad goes to the host with its link and closes it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class HBInsertAdViewTest {

    private val images = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/insert.png") { exchange ->
            exchange.sendResponseHeaders(200, 4)
            exchange.responseBody.use { it.write(byteArrayOf(1, 2, 3, 4)) }
        }
        start()
    }
    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("adx.ssp.show") {
            val creative = JSONObject().put("advertiser", "hello").put("templateId", "temp_img")
                .put("link", "exampleapp://gift")
                .put("segment", JSONObject().put("img", "http://127.0.0.1:${images.address.port}/insert.png"))
            JSONObject().put("adm", JSONArray().put(JSONObject().put("impid", "u-insert")
                .put("ext", JSONObject().put("slotType", 2).put("width", 600).put("height", 800))
                .put("creative", JSONArray().put(creative))))
        }
        .start()

    @After
    fun tearDown() {
        backend.stop()
        images.stop(0)
    }

    @Test
    fun showsTheAdAsADialogAndATapClosesIt() {
        AdsStandInGateway.join(RuntimeEnvironment.getApplication(), backend)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val events = mutableListOf<String>()
        val view = HBInsertAdView(activity)
        view.setAdUnitId("u-insert")
        view.setOnAdInsertEventListener(object : AdInsertEventListener() {
            override fun onAdSuccessToLoad(dialog: Dialog) {
                dialog.show()
                events += "shown"
            }

            override fun onAdFailedToLoad(errorCode: Int, errorMsg: String?) {
                events += "failed $errorCode $errorMsg"
            }

            override fun onAdClicked(clickAdapter: IAdsInfoAdapter?) {
                events += "clicked ${clickAdapter?.clickUrl}"
            }

            override fun onCancel() {
                events += "closed"
            }
        })
        view.loadAd()
        AdsStandInGateway.waitFor { events.isNotEmpty() }
        assertEquals(listOf("shown"), events)

        view.getChildAt(0).performClick()
        AdsStandInGateway.waitFor { events.contains("closed") }
        assertEquals(listOf("shown", "clicked exampleapp://gift", "closed"), events)
    }
}
