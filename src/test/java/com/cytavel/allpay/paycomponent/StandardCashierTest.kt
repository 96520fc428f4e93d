package com.cytavel.allpay.paycomponent

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cytavel.allpay.AllPayEntry
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.base.dialog.PayBaseBottomDialog
import com.cytavel.allpay.init.PayComponents
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayCallbackAdapter
import com.cytavel.allpay.paycomponent.model.entity.CloseCashierModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeData
import com.cytavel.gateway.GatewayUrlManager
import com.cytavel.networking.http.core.HttpManager
import com.hello.rover.LocalNetwork
import org.json.JSONArray
import java.time.Duration
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.GatewayBackend

/**
 * The cashier asks the backend for the order's pay channels, shows them with the wallet-app channel
 * chosen, and a dismissal by the user reports the payment as cancelled.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class StandardCashierTest {

    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("com.alphapay.getPayChannel") {
                JSONObject().put("channelList", JSONArray()
                    .put(JSONObject().put("channelCode", "001").put("payChannel", "支付宝"))
                    .put(JSONObject().put("channelCode", "002").put("payChannel", "微信")))
            }
            .start()
        HttpManager.getServices().clear()
    }

    @After
    fun tearDown() {
        backend.stop()
        PayComponentsHolder.components = null
        PayStateManager.getInstance().paying = false
    }

    @Test
    fun channelsFromBackendThenUserCancel() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        // as the start's pay task sets the pay components up on the platform gateway
        AllPayEntry.init(app, PayComponents().apply {
            apiService = GatewayUrlManager.instance.getRetrofit("platform")
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<String>()
        AllPayEntry.payWithList(activity, "RIDE", "ORDER", "3.50",
            listOf(OrderInfoBean().apply { guid = "order-1" }), "330106", "0571",
            object : PayCallback {
                override fun onSuccess() {
                    results.add("paid")
                }

                override fun onFail(code: Int, msg: String) {
                    results.add("$code")
                }
            })

        val deadline = System.currentTimeMillis() + 10_000
        fun cashier() = ShadowDialog.getShownDialogs().firstOrNull { it is PayBaseBottomDialog && it.isShowing }
        while (cashier() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val dialog = cashier()
        assertNotNull(backend.calls().map { it.plainBody }.toString(), dialog)
        val texts = mutableListOf<String>()
        collectTexts(dialog!!.window!!.decorView, texts)
        assertTrue(texts.toString(), texts.contains("支付宝") && texts.contains("微信"))

        dialog.dismiss()
        // the failure waits out the close animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("${PayErrorTypes.USER_CANCEL.errorCode}"), results)
    }

    @Test
    fun closeMatchesTheCashierWhoseOrdersHaveAnEmptyGuid() {
        val app = RuntimeEnvironment.getApplication()
        LocalNetwork.start(app, backend)
        AllPayEntry.init(app, PayComponents().apply {
            apiService = GatewayUrlManager.instance.getRetrofit("platform")
        })
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<String>()
        AllPayEntry.payWithList(activity, "RIDE", "ORDER", "3.50",
            listOf(OrderInfoBean().apply { guid = "order-1" }, OrderInfoBean().apply { guid = "" }), "330106", "0571",
            object : PayCallback {
                override fun onSuccess() {
                    results.add("paid")
                }

                override fun onFail(code: Int, msg: String) {
                    results.add("$code")
                }
            })
        val deadline = System.currentTimeMillis() + 10_000
        fun cashier() = ShadowDialog.getShownDialogs().firstOrNull { it is PayBaseBottomDialog && it.isShowing }
        while (cashier() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertNotNull(backend.calls().map { it.plainBody }.toString(), cashier())

        val closed = mutableListOf<String>()
        AllPayEntry.closeCashier(CloseCashierModel().apply { orders = listOf(OrderInfoBean().apply { guid = "order-1" }) },
            object : PayCallbackAdapter() {
                override fun onComplete() {
                    closed.add("closed")
                }

                override fun onError(code: Int, errorMsg: String) {
                    closed.add("$code")
                }
            })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("closed"), closed)
        assertEquals(listOf("${PayErrorTypes.CLOSE_BY_OUT.errorCode}"), results)
    }

    @Test
    fun shortBalanceLeavesTheNextChannelChosen() {
        val balance = PayTypeBean().apply { channelCode = "003"; accountBalance = "1.00" }
        val wallet = PayTypeBean().apply { channelCode = "001" }
        val shown = mutableListOf<PayTypeBean>()
        CashierPayHelper.setupPayTypes(RuntimeEnvironment.getApplication(),
            PayTypeData().apply { channelList = listOf(balance, wallet) }, shown, mutableListOf(), "3.50")
        assertEquals(wallet, CashierPayHelper.findSelectedPayType(shown, emptyList()))
    }

    private fun collectTexts(view: View, out: MutableList<String>) {
        if (view is TextView && view.visibility == View.VISIBLE) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), out)
    }
}
