package com.cytavel.networking.http.core

import android.Manifest
import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import com.cytavel.httpdns.CytaVelDns
import com.cytavel.httpdns.DnsResultListener
import com.cytavel.httpdns.cache.CacheConfig
import com.cytavel.httpdns.cache.DnsCacheManager
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import standin.backend.GatewayBackend
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

@ActionValue("test.echo")
class EchoRequest : BaseRequest2() {
    var name: String? = "rover"
}

class EchoData {
    var action: String? = null
    var request: Map<String, Any?>? = null
}

interface EchoApi {
    @POST(".")
    fun echo(@Body request: EchoRequest): Call<HiResponse<EchoData>>
}

@RunWith(RobolectricTestRunner::class)
@Config(
    sdk = [35],
    application = Application::class,
    shadows = [ShadowNativeCrypto::class, ShadowNativeCryptoCompanion::class],
    instrumentedPackages = ["com.cytavel.library.encrypt"]
)
class NetworkManagerCryptoTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend(ShadowNativeCrypto.TEST_STATIC_KEY) { ShadowNativeCrypto.sign(it) }.start()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun signedEncryptedCallThroughHttpDnsReadsDecryptedReply() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE).edit()
            .putBoolean("sp_is_user_agree_privacy", true).commit()

        // hosts go through httpdns and its cache
        CacheConfig.cacheDirPath = File(app.cacheDir, "httpdns/cache.json").path
        val resolved = CopyOnWriteArrayList<Pair<String, Boolean>>()
        val dns = CytaVelDns(app).apply {
            listener = object : DnsResultListener {
                override fun onResolved(value: String?, host: String, isCache: Boolean) {
                    if (!value.isNullOrEmpty()) resolved.add(host to isCache)
                }
            }
        }
        CytaVelDns.preResolveHosts(arrayListOf("localhost"), app)
        val deadline = System.currentTimeMillis() + 5000
        while (DnsCacheManager.getInstance().getValidEntry("localhost") == null &&
            System.currentTimeMillis() < deadline
        ) {
            dns.lookup("localhost")
            Thread.sleep(20)
        }

        val config = NetworkConfig().apply {
            baseUrl = backend.url() + "/api"
            secretUrl = backend.url() + "/secret"
            isAddCryptoInterceptor = true
            logEnabled = true
            cacheEnabled = false
            okHttpClient = OkHttpClient.Builder().dns(dns).build()
        }
        NetworkManager.init(app, config)
        val api = NetworkManager.createRetrofit(null).create(EchoApi::class.java)

        val reply = api.echo(EchoRequest()).execute().body()!!

        assertTrue(reply.isSuccess)
        assertEquals("test.echo", reply.data!!.action)
        assertEquals("rover", reply.data!!.request!!["name"])
        val call = backend.calls().last { it.path == "/api" }
        assertNotNull(call.header("signature"))
        assertNotNull(call.header("fingerprint-hash"))
        assertFalse(call.rawBody.contains("rover"))
        assertTrue(call.plainBody.contains("rover"))
        assertTrue(resolved.any { it.first == "localhost" && it.second })
    }
}
