package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import com.cytavel.allpay.init.PayChannelConfig
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.init.PayProviderHolder
import com.cytavel.allpay.init.entity.ChannelQueryConfig
import com.cytavel.allpay.init.entity.ExperimentSimple
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.hello.rover.LocalNetwork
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
 * The order query after a sign, with the pay components as the app's pay start sets them up and a
 * pay provider that names no minimum app version: the order is polled until the backend reports
 * it paid on the third query.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SignHelperTest {

    private lateinit var backend: GatewayBackend

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        PayComponentsHolder.components = null
    }

    @Test
    fun theOrderIsPolledUntilPaid() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        var queries = 0
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("com.alphapay.facade.orderSingleQuery") { JSONObject().put("payStatus", if (++queries < 3) 0 else 1) }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend)
        HelloAllPayTask().run()
        PayComponentsHolder.components!!.payProviderHolder = PayProviderHolder().apply { payProvider = Provider }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<String>()
        SignHelper.queryOrder(activity, "001", null, "RIDE", "sign-order-1", "order-1",
            onSuccess = { results.add("paid") }, onError = { code, _ -> results.add("$code") })

        val end = System.currentTimeMillis() + 20_000
        while (results.isEmpty()) {
            assertTrue("no result; calls " + backend.calls().map { it.plainBody }, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(listOf("paid"), results)
        assertEquals(3, queries)
    }

    private object Provider : PayChannelConfig {
        override fun isSupported(context: Context) = true
        override fun isInstalled(context: Context) = true
        override fun getMinSdkVersion() = 5
        override fun getMinAppVersion() = 0
        override fun getChannelConfigs() = emptyMap<String, ChannelQueryConfig>()
        override fun getChannelLabels() = emptyMap<String, String>()
        override fun getChannelLabel() = ""
        override fun getExperiments(context: Context) = emptyMap<String, ExperimentSimple>()
        override fun isExperimentEnabled(context: Context, experiment: ExperimentSimple) = false
        override fun getPayType() = 0
        override fun getExtraParams() = emptyMap<String, Any>()
    }
}
