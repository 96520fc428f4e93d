package unnamed

import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.cytavel.gateway.GatewayConfig
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.eltatra.business.RoverApplicationDelegate
import com.eltatra.support.scope.RoverConfigManager
import com.eltatra.support.scope.ServiceLocator
import com.eltatra.support.scope.cache.FileCacheManager
import com.hello.rover.LocalNetwork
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

/**
 * Growth reports through the rover data service to the backend: activation is sent once and then
 * remembered, a start at most once a day, a failed activation leaves nothing stored, and a page
 * jump is only built, not sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class GrowthReporterTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend
    private var failActivation = false

    private class Result : GrowthReporter.ReportCallback {
        var outcome: String? = null
        override fun onSuccess() { outcome = "ok" }
        override fun onError(error: String) { outcome = "error: $error" }
    }

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("rover.asa.report") { if (failActivation) GatewayBackend.Failure(500, "down", null) else JSONObject() }
            .start()
        LocalNetwork.start(app, backend)
        RoverApplicationDelegate().initialize(app, Bundle().apply { putString("envTag", "FAT") })
        resetReporter() // a start run by an earlier test may have made one
    }

    private fun resetReporter() =
        GrowthReporter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @After
    fun tearDown() {
        backend.stop()
        GatewayConfig.getInstance().setUrl(BizTypeEnum.ROVER.bizType, null)
        resetReporter()
        @Suppress("UNCHECKED_CAST")
        (ServiceLocator.javaClass.getDeclaredField("services").apply { isAccessible = true }
            .get(null) as MutableMap<String, Any>).remove("USERRELATION_DATESERVICE")
        RoverConfigManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        FileCacheManager.getInstance().context = null
        HttpManager.getServices().remove(BizTypeEnum.ROVER.bizType)
    }

    private fun await(result: Result) {
        val end = System.currentTimeMillis() + 10_000
        while (result.outcome == null && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun sentEventTypes() = backend.calls().map { JSONObject(it.plainBody!!).optInt("eventType") }

    @Test
    fun activationIsSentOnceThenRememberedLocally() {
        val reporter = GrowthReporter.getInstance(app, "Vp2")
        val first = Result().also { reporter.reportActivation(it) }
        await(first)
        assertEquals("ok", first.outcome)
        val sent = JSONObject(backend.calls().single().plainBody!!)
        assertEquals(1, sent.getInt("eventType"))
        assertEquals("Vp2", sent.getJSONObject("deliveryActivateInfo").getString("systemCode"))

        // activated and started today: the second activation sends nothing
        val second = Result().also { reporter.reportActivation(it) }
        assertEquals("error: Activation already reported locally", second.outcome)
        assertEquals(1, backend.calls().size)
    }

    @Test
    fun theModulesDelayedStartActionReportsTheActivation() {
        // DelayActionQueueInitTask queues this once the home page has started
        RoverApplicationDelegate().asyncUpdateConfiguration(app)
        val end = System.currentTimeMillis() + 10_000
        while (backend.calls().isEmpty() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertEquals(listOf(1), sentEventTypes())
    }

    @Test
    fun startIsSentAtMostOnceADay() {
        val reporter = GrowthReporter.getInstance(app, "Vp2")
        val first = Result().also { reporter.reportStart(it) }
        await(first)
        assertEquals("ok", first.outcome)
        assertEquals(listOf(2), sentEventTypes())

        val again = Result().also { reporter.reportStart(it) }
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, again.outcome)
        assertEquals(1, backend.calls().size)
    }

    @Test
    fun failedActivationStoresNothingSoItIsSentAgain() {
        val reporter = GrowthReporter.getInstance(app, "Vp2")
        failActivation = true
        val failed = Result().also { reporter.reportActivation(it) }
        await(failed)
        assertTrue(failed.outcome!!, failed.outcome!!.startsWith("error"))

        failActivation = false
        val retried = Result().also { reporter.reportActivation(it) }
        await(retried)
        assertEquals("ok", retried.outcome)
        assertEquals(listOf(1, 1), sentEventTypes())
    }

    @Test
    fun pageJumpIsBuiltButNotSent() {
        GrowthReporter.getInstance(app, "Vp2").reportPageJump("home", "map")
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(backend.calls().isEmpty())
    }
}
