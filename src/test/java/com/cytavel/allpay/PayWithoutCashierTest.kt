package com.cytavel.allpay

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.cytavel.allpay.base.model.ChannelOpenErrorTypes
import com.cytavel.allpay.base.open.ChannelOpener
import com.cytavel.allpay.base.open.callback.RecommendSpotController
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.init.PayProviderHolder
import com.cytavel.allpay.init.PlainPayProvider
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.callback.PayErrorListener
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.allpay.paycomponent.model.entity.PayWithoutUIModel
import com.cytavel.allpay.sign.helper.SignHelper
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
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

/**
 * Paying without the cashier, as the app's pay start sets the pay components up: the backend
 * gives the pre-order for the channel, the channel pays, and the order is polled until paid.
 * The order query after a sign is polled the same way. Also the balance query and opening
 * monthly pay, which the app has no host/module for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class PayWithoutCashierTest {

    private lateinit var backend: GatewayBackend
    private lateinit var activity: Activity
    private val results = mutableListOf<String>()
    private val callback = object : PayCallback {
        override fun onSuccess() {
            results.add("paid")
        }

        override fun onFail(code: Int, msg: String?) {
            results.add("$code:$msg")
        }
    }

    private fun preOrder(channel: String, status: String) = JSONObject().put("channel", channel).put("status", status)
        .put("credential", JSONObject().put("params", "app_id=1&biz_content={}"))
        .put("orders", JSONArray().put(JSONObject().put("guid", "order-1").put("businessType", "RIDE")))

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.with(app, true)
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("com.alphapay.paymentOrder.pay") { req ->
                if (req.optString("channel") == PayTypeEnum.BALANCE_PAY.channelCode) preOrder("003", "success")
                else preOrder(req.optString("channel"), "")
            }
            .route("com.alphapay.facade.orderSingleQuery") { JSONObject().put("payStatus", 1) }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend)
        HelloAllPayTask().run()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        PayComponentsHolder.components = null
        PayTask.setNextResultForTest(null)
    }

    private fun waitForResult() {
        val end = System.currentTimeMillis() + 15_000
        while (results.isEmpty()) {
            assertTrue("no result; calls " + backend.calls().map { it.plainBody }, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun balancePaymentWithoutUiIsPolledUntilPaid() {
        AllPayEntry.payWithoutUi(activity, PayWithoutUIModel().apply {
            businessType = "RIDE"
            amount = "3.50"
            channel = PayTypeEnum.BALANCE_PAY.channelCode
            orders = listOf(OrderInfoBean().apply { guid = "order-1" })
        }, callback)
        waitForResult()
        assertEquals(listOf("paid"), results)
        assertTrue(backend.calls().any { it.plainBody?.contains("com.alphapay.facade.orderSingleQuery") == true })
    }

    @Test
    fun anEmptyPayReplyEndsThePaymentAsFailed() {
        backend.route("com.alphapay.paymentOrder.pay") { null }
        AllPayEntry.payWithoutUi(activity, PayWithoutUIModel().apply {
            businessType = "RIDE"
            amount = "3.50"
            channel = PayTypeEnum.BALANCE_PAY.channelCode
            orders = listOf(OrderInfoBean().apply { guid = "order-1" })
        }, callback)
        waitForResult()
        assertEquals(listOf("-10000:支付失败"), results)
    }

    @Test
    fun payWithTheWalletSignChannelPaysThroughTheSdkThenPolls() {
        PayTask.setNextResultForTest(mapOf("resultStatus" to "9000", "result" to "{}", "memo" to ""))
        AllPayEntry.payWithSignV2(activity, PayWithSignModelV2().apply {
            businessType = "RIDE"
            signChannel = "alipay"
            amount = "3.50"
            orders = mutableListOf(OrderInfoBean().apply { guid = "order-1" })
        }, callback)
        waitForResult()
        assertEquals(listOf("paid"), results)
        val order = JSONObject(backend.calls().first { it.plainBody?.contains("com.alphapay.paymentOrder.pay") == true }.plainBody!!)
        assertEquals(PayTypeEnum.ALI_NO_PWD_PAY.channelCode, order.getString("channel"))
    }

    @Test
    fun theOrderQueryAfterASignIsPolledUntilPaid() {
        // a pay provider that names no minimum app version; the order is paid on the third query
        PayComponentsHolder.components!!.payProviderHolder = PayProviderHolder().apply { payProvider = PlainPayProvider() }
        var queries = 0
        backend.route("com.alphapay.facade.orderSingleQuery") { JSONObject().put("payStatus", if (++queries < 3) 0 else 1) }
        SignHelper.queryOrder(activity, "001", null, "RIDE", "sign-order-1", "order-1",
            onSuccess = { results.add("paid") }, onError = { code, _ -> results.add("$code") })
        waitForResult()
        assertEquals(listOf("paid"), results)
        assertEquals(3, queries)
    }

    @Test
    fun balanceQueryFailsWithoutACallbackHost() {
        val answers = mutableListOf<String>()
        AllPayEntry.queryBalance(object : PayErrorListener {
            override fun onSuccess(balance: String) {
                answers.add(balance)
            }

            override fun onError(code: Int, msg: String) {
                answers.add("$code:$msg")
            }
        })
        assertEquals(listOf("-1006:余额查询失败"), answers)
    }

    @Test
    fun monthlyPayCannotOpenWithoutTheCreditPayModule() {
        val errors = mutableListOf<Int>()
        val listener = object : RecommendSpotController() {
            override fun onError(errorCode: Int, errorMsg: String) {
                errors.add(errorCode)
            }
        }
        ChannelOpener.openChannel(activity, mapOf("channel" to "HELLO_MONTH",
            "params" to mapOf("bizType" to "RIDE", "bizScene" to "cashier")), listener)
        ChannelOpener.openChannel(activity, mapOf("channel" to "OTHER"), listener)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ChannelOpenErrorTypes.NOT_IMPL.errorCode, ChannelOpenErrorTypes.NOT_SUPPORT_CHANNEL.errorCode), errors)
    }
}
