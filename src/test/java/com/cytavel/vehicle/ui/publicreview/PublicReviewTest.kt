package com.cytavel.vehicle.ui.publicreview

import android.app.Application
import android.os.Looper
import android.widget.TextView
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewPosAndNagTextView
import com.cytavel.vehicle.ui.publicreview.view.PublicReviewView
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/** A trip's review question is loaded into its card, and a tapped answer is sent and shown. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PublicReviewTest {

    private lateinit var backend: GatewayBackend
    private val answers = mutableListOf<JSONObject>()

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("public.review.getReviewInfo") {
                JSONObject().put("qid", "q7").put("desc", "Was the driver on time?")
                    .put("style", "posAndNagText").put("selectIndex", -1)
                    .put("chooses", JSONArray()
                        .put(JSONObject().put("index", 3).put("desc", "Yes"))
                        .put(JSONObject().put("index", 4).put("desc", "No")))
            }
            .route("public.review.optReviewInfo") { answers.add(it); JSONObject() }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(RuntimeEnvironment.getApplication(), backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun questionIsShownAndTheAnswerSent() {
        val view = PublicReviewView(RuntimeEnvironment.getApplication())
        var shown: Triple<Boolean, Int, String>? = null
        var answered: Pair<Int, String>? = null
        view.getPublicReviewInfo("hitch", "order-1",
            showSuccessCallback = { ok, index, qid -> shown = Triple(ok, index, qid) },
            afterAnswerCallback = { index, qid -> answered = index to qid })
        waitFor { shown != null }
        assertEquals(Triple(true, -1, "q7"), shown)
        val card = view.getChildAt(0) as PublicReviewPosAndNagTextView
        assertEquals("Was the driver on time?", card.findViewById<TextView>(R.id.tvQuestion).text.toString())

        card.findViewById<TextView>(R.id.tvNot).performClick()
        waitFor { answered != null }
        assertEquals(4 to "q7", answered)
        assertEquals("order-1", answers.single().getString("orderGuid"))
        assertTrue(card.findViewById<TextView>(R.id.tvResult).text.contains("No"))
    }

    @Test
    fun questionWithOneChoiceIsShown() {
        backend.route("public.review.getReviewInfo") {
            JSONObject().put("qid", "q8").put("desc", "Was the car clean?")
                .put("style", "posAndNagText").put("selectIndex", -1)
                .put("chooses", JSONArray().put(JSONObject().put("index", 3).put("desc", "Yes")))
        }
        val view = PublicReviewView(RuntimeEnvironment.getApplication())
        var shown: Triple<Boolean, Int, String>? = null
        view.getPublicReviewInfo("hitch", "order-2",
            showSuccessCallback = { ok, index, qid -> shown = Triple(ok, index, qid) })
        waitFor { shown != null }
        assertEquals(Triple(true, -1, "q8"), shown)
        val card = view.getChildAt(0) as PublicReviewPosAndNagTextView
        assertEquals("Yes", card.findViewById<TextView>(R.id.tvYes).text.toString())
        card.findViewById<TextView>(R.id.tvNot).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(answers.isEmpty())
    }
}
