package com.cytavel.rewardad.bridge

import android.app.Application
import com.cytavel.ads.AdsStandInGateway
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/**
 * A reward-video task: the loader page creates the task's order, asks the ad server for the
 * order's ad unit, and, with no ad to play, ends.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class RewardAdLoaderActivityTest {

    private val backend = GatewayBackend("unusedStaticKey0") { it }
        .route("mars.task.createOrder") {
            JSONObject().put("orderNo", "o1").put("advertType", 2).put("advertCode", "u-order")
        }
        .route("adx.ssp.show") { JSONObject().put("adm", JSONArray()) }
        .start()

    @After
    fun tearDown() = backend.stop()

    @Test
    fun taskWithoutAdEndsThePage() {
        AdsStandInGateway.join(RuntimeEnvironment.getApplication(), backend)
        val intent = RewardAdLoaderActivity.createIntent(RuntimeEnvironment.getApplication(), "ride", "end", "t9", "android")
        val activity = Robolectric.buildActivity(RewardAdLoaderActivity::class.java, intent).setup().get()

        AdsStandInGateway.waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        val bodies = backend.calls().mapNotNull { it.plainBody }
        assertTrue(bodies.toString(), bodies.any { it.contains("mars.task.createOrder") && it.contains("t9") })
        assertTrue(bodies.toString(), bodies.any { it.contains("adx.ssp.show") && it.contains("u-order") })
    }
}
