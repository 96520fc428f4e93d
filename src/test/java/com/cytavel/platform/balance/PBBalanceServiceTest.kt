package com.cytavel.platform.balance

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.cytavel.allpay.AllPayEntry
import com.cytavel.allpay.init.PayComponents
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.balance.model.error.WAMErrorTypes
import com.cytavel.platform.balance.service.callback.WamDialogCallback
import com.hello.rover.LocalNetwork
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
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
 * A caller opens the wallet-account dialog: the accounts are fetched first; a second request while
 * one is under way is refused, and an answer without the dialog's DSL ends in an open error.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PBBalanceServiceTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }.route("com.alphapay.withdraw.channelList") {
            JSONObject().put("payAccountList", JSONArray().put(JSONObject().put("account", "a***@example.com")))
        }.start()
        HttpManager.getServices().clear()
    }

    @After
    fun tearDown() {
        backend.stop()
        PayComponentsHolder.components = null
        // the open guard lets go after 800 ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun secondOpenIsRefusedAndNoDslIsAnOpenError() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        AllPayEntry.init(app, PayComponents().apply {
            apiService = GatewayUrlManager.instance.getRetrofit("platform")
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val errors = mutableListOf<Int>()
        val callback = object : WamDialogCallback() {
            override fun onOpenError(code: Int, msg: String) {
                errors.add(code)
            }
        }
        val service = PBBalanceServiceImpl()
        service.openWAMDialog(activity, mapOf("fromPage" to "withdraw", "title" to null), callback)
        service.openWAMDialog(activity, mapOf("fromPage" to "withdraw"), callback)
        val end = System.currentTimeMillis() + 10_000
        while (errors.size < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(backend.calls().map { it.plainBody }.toString(),
            listOf(WAMErrorTypes.HAS_PROGRESS.code, WAMErrorTypes.OTHER_ERROR.code), errors)
    }

    @Test
    fun failedAccountsRequestIsReportedOnTheMainThread() {
        backend.route("com.alphapay.withdraw.channelList") { GatewayBackend.Failure(500, "down", null) }
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        AllPayEntry.init(app, PayComponents().apply {
            apiService = GatewayUrlManager.instance.getRetrofit("platform")
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val errors = mutableListOf<Int>()
        var onMainThread = false
        PBBalanceServiceImpl().openWAMDialog(activity, mapOf("fromPage" to "withdraw"), object : WamDialogCallback() {
            override fun onOpenError(code: Int, msg: String) {
                onMainThread = Looper.myLooper() == Looper.getMainLooper()
                errors.add(code)
            }
        })
        val end = System.currentTimeMillis() + 10_000
        while (errors.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf(WAMErrorTypes.REQUEST_ERROR.code), errors)
        assertTrue(onMainThread)
    }
}
