package com.cytavel.networking.http.core

import android.Manifest
import android.app.Application
import android.content.Context
import com.cytavel.httpdns.CytaVelDns
import com.cytavel.httpdns.cache.DnsCacheManager
import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.crypto.StaticCryptoInterceptor
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import standin.backend.GatewayBackend
import java.io.IOException

@ActionValue("user.profile.echo")
class EchoRequest(var name: String? = null)

class EchoData {
    var greeting: String? = null
}

interface EchoApi {
    @POST(".")
    fun echo(@Body request: EchoRequest): Call<HiResponse<EchoData>>
}

@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class, shadows = [ShadowNativeCrypto::class])
class NetworkManagerTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend(ShadowNativeCrypto.TEST_STATIC_KEY) { ShadowNativeCrypto.sign(it) }
            .route("user.profile.echo") { JSONObject().put("greeting", "hi " + it.optString("name")) }
            .start()
    }

    @After
    fun tearDown() {
        backend.stop()
        DnsCacheManager.getInstance().evictHost(HOST)
    }

    @Test
    fun signedEncryptedCallIsAnsweredAndDecrypted() {
        val app = RuntimeEnvironment.getApplication()
        // dynamic keys need the phone-state permission and the privacy consent
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
            .putBoolean("sp_is_user_agree_privacy", true).commit()
        // the gateway host resolves through httpdns's cache to the stand-in on this machine
        val standIn = HttpUrl.get(backend.url())
        DnsCacheManager.getInstance().putIp(HOST, standIn.host())
        val base = "http://$HOST:${standIn.port()}/"
        NetworkManager.init(app, NetworkConfig().apply {
            baseUrl = base
            secretUrl = base + "secret"
            cacheEnabled = false
            logEnabled = true
            isAddCryptoInterceptor = true
            // the app's shared client resolves through httpdns, as NetTask builds it
            okHttpClient = OkHttpClient.Builder().dns(CytaVelDns(app)).build()
        })
        val api = NetworkManager.createRetrofit(object : UrlProvider() {
            override fun url(): String = base
            override fun onTestFailed() {}
        }).create(EchoApi::class.java)

        val reply = api.echo(EchoRequest("ann")).execute().body()!!

        assertEquals("hi ann", reply.data.greeting)
        assertTrue(backend.calls().any { it.path.endsWith("secret") })
        val call = backend.calls().last { !it.path.endsWith("secret") }
        assertTrue(call.plainBody.contains("user.profile.echo"))
        assertFalse(call.rawBody.contains("user.profile.echo"))
    }

    @Test
    fun staticCryptoFailsARequestWithoutPlainBodyAsIOException() {
        val crypto = RequestCrypto(RuntimeEnvironment.getApplication().assets, false)
        val client = OkHttpClient.Builder().addInterceptor(StaticCryptoInterceptor(crypto)).build()
        val request = Request.Builder().url(backend.url() + "/api").build()

        assertThrows(IOException::class.java) { client.newCall(request).execute() }
    }

    companion object {
        private const val HOST = "gateway.standin"
    }
}
