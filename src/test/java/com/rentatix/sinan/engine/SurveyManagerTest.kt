package com.rentatix.sinan.engine

import android.app.Application
import android.os.Looper
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.networking.http.core.UrlProvider
import okhttp3.OkHttpClient
import io.reactivex.plugins.RxJavaPlugins
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SurveyManagerTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        // the stand-in judges every survey event fatigued
        backend = GatewayBackend("unusedStaticKey0") { it }.route("user.anti.fatigue.info") {
            JSONObject().put("upinfo", false).put("quesId", "q1")
        }.start()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun fatiguedEventIsRefusedAndNotAskedAgain() {
        val app = RuntimeEnvironment.getApplication()
        startSurveys(backend.url() + "/")

        assertEquals(-2, check(app))
        val asked = backend.calls().size
        // the second check of the same event is answered from the fatigue store
        assertEquals(-2, check(app))
        assertEquals(asked, backend.calls().size)
    }

    @Test
    fun withAntiFatigueOffAFatiguedEventLoadsItsTemplate() {
        backend.serve("/compass/order_finish/q1.json") { """{"templateKey":"service_survey_template","title":"Ride"}""" }
        val app = RuntimeEnvironment.getApplication()
        startSurveys(backend.url() + "/")

        assertEquals(-2, check(app))
        SurveyManager.getInstance().setAntiFatigueEnabled(false)
        // the event is asked again and its template q1 is loaded
        assertEquals(0, check(app))
    }

    @Test
    fun aSubmissionWhileOfflineIsNotAnUnhandledError() {
        startSurveys("http://localhost:1/")
        val unhandled = mutableListOf<Throwable>()
        RxJavaPlugins.setErrorHandler { unhandled.add(it) }
        try {
            SurveyManager.getInstance().submitSurvey(hashMapOf("surveyGuid" to "s1", "score" to "3"))
        } finally {
            RxJavaPlugins.reset()
        }
        assertEquals(emptyList<Throwable>(), unhandled)
    }

    /** Sets up surveys as the start's SNInitTask does, with the gateway at [gateway]. */
    private fun startSurveys(gateway: String) {
        NetworkManager.init(RuntimeEnvironment.getApplication(), NetworkConfig().apply { cacheEnabled = false; encryptEnabled = false })
        val retrofit = HttpManager.createService(object : UrlProvider() {
            override fun url(): String = gateway
            override fun onTestFailed() {}
        })
        SurveyManager.init(SNConfig.builder().okHttpClient(OkHttpClient()).retrofit(retrofit)
            .baseUrl(backend.url() + "/compass/").urlOpener { _, _ -> }.build())
    }

    private fun check(app: Application): Int? {
        var code: Int? = null
        SurveyManager.getInstance().checkFatigueThenFetch(app, "bike", "order_finish", object : SNTemplateCallback() {
            override fun onResult(result: SNResult) { code = result.code }
            override fun onViewCreated(view: TemplateView) { code = 0 }
            override fun shouldIntercept(wrapper: TemplateModelWrapper): Boolean = false
        })
        val deadline = System.currentTimeMillis() + 10_000
        while (code == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return code
    }
}
