package com.cytavel.advertbundle.business.bikecollectcard

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import com.cytavel.advertbundle.business.bikecollectcard.allcard.CollectAllCardActivity
import com.cytavel.advertbundle.business.bikecollectcard.opencard.CollectCardActivity
import com.cytavel.advertbundle.business.standInGateway
import com.cytavel.networking.http.core.HttpManager
import com.hello.rover.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend
import java.time.Duration

/**
 * The collect-card game: tapping the card back asks the gateway for the bike's card; once the flip
 * ends with the card won, the all-cards page opens with it and the flip page closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class CollectCardTest {

    private var backend: GatewayBackend? = null

    @After
    fun tearDown() {
        backend?.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun aWonCardOpensTheAllCardsPage() {
        val sent = mutableListOf<JSONObject>()
        backend = standInGateway("user.collect.card.getCard" to { req: JSONObject ->
            sent += req
            JSONObject().put("firstTitle", "A new card").put("collectAllNumber", 5)
                .put("collectedCards", JSONArray().put(JSONObject().put("cardGuid", "c1").put("cardNumber", 1)))
        })
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(CollectCardActivity::class.java, Intent(app, CollectCardActivity::class.java)
            .putExtra(CollectCardActivity.EXTRA_BIKE_NO, "B-7").putExtra(CollectCardActivity.EXTRA_ACTIVITY_ID, "act-1")).setup().get()

        activity.findViewById<View>(R.id.collect_card_img).performClick()
        var opened: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the flip's laps
            Thread.sleep(10)
            opened = shadowOf(activity).nextStartedActivity
        }
        assertEquals("B-7", sent.single().optString("bikeNo"))
        assertEquals(CollectAllCardActivity::class.java.name, opened!!.component!!.className)
        assertTrue(opened.getStringExtra("collectCardInfo")!!.contains("c1"))
        assertTrue(activity.isFinishing)
    }
}
