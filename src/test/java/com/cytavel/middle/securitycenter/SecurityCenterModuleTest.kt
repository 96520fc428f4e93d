package com.cytavel.middle.securitycenter

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver
import com.cytavel.middle.securitycenter.facerouter.SCFaceAuthRouter
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.networking.http.core.NetworkConfig
import com.cytavel.networking.http.core.NetworkManager
import com.cytavel.router.Router
import com.cytavel.routerprotocol.service.ModuleService
import com.cytavel.routerprotocol.service.securitycenter.SecurityCenterService
import com.cytavel.startup.AppContextHolder
import okhttp3.HttpUrl
import okhttp3.Interceptor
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
 * The security centre as the router registers it: its face-auth service under its key, and its
 * module, whose lazy start listens for the long connection's recording questions and answers
 * them to the backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SecurityCenterModuleTest {

    private lateinit var backend: GatewayBackend
    private var module: SecurityCenterModule? = null

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }.route("eco.getTCPFeedback") { JSONObject() }.start()
        val standIn = HttpUrl.get(backend.url())
        NetworkManager.init(app, NetworkConfig().apply {
            cacheEnabled = false
            networkInterceptors = listOf(Interceptor { chain ->
                val url = chain.request().url().newBuilder()
                    .scheme(standIn.scheme()).host(standIn.host()).port(standIn.port()).build()
                chain.proceed(chain.request().newBuilder().url(url).build())
            })
        })
    }

    @After
    fun tearDown() {
        module?.onActivityFinish()
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun registeredModuleAnswersRecordingQuestions() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(Router.getServiceByName(SecurityCenterService::class.java, "ISecurityCenterServiceKey") is SCFaceAuthRouter)
        module = Router.getServices(ModuleService::class.java).filterIsInstance<SecurityCenterModule>().single()
        module!!.onLazyInitialize(app, null)

        app.sendBroadcast(Intent(BaseReceiver.ACTION_TCP_NOTIFY).setPackage(app.packageName)
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "7001")
            .putExtra("com.talrelia.cksocketkit.socketmanager.notifyBody", "{\"paxJourneyGuid\":\"j1\"}"))
        val deadline = System.currentTimeMillis() + 10_000
        while (backend.calls().isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        val sent = JSONObject(backend.calls().single().plainBody!!)
        assertEquals("j1", sent.getString("paxJourneyGuid"))
        assertEquals("7001", sent.getString("tcpCode"))
        assertEquals(false, sent.getBoolean("recordStatus"))
    }
}
