package com.cytavel.allpay.agentpay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.agentpay.callback.ChannelResultCallback
import com.cytavel.allpay.agentpay.callback.PayCallback
import com.cytavel.allpay.agentpay.contanst.PayErrorTypes
import com.cytavel.allpay.agentpay.payali.AliPayAgent
import com.cytavel.allpay.paycomponent.model.entity.ComponentData
import com.cytavel.allpay.paycomponent.model.entity.CredentialData
import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean
import com.cytavel.allpay.paycomponent.model.entity.PayTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Pays an order through the channel agent that the channel code picks: the wallet-app agent hands
 * the order string to the SDK, which answers unpaid without the wallet app; the raw status goes to
 * the result callback, the failure to the channel listener, and no order query starts. The WeChat
 * mini-program module hands its result broadcast to the same callbacks, and stops listening for it
 * once its pay page is gone.
 */
@RunWith(RobolectricTestRunner::class)
class ChannelAgentPayTest {

    @Test
    fun walletChannelPaymentFailsUnpaid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val agent = PayHandlerFactory.createPayHandler(activity, PayTypeEnum.ALI_PAY.channelCode)
        assertTrue(agent is AliPayAgent)

        val statuses = mutableListOf<String?>()
        val outcomes = mutableListOf<String>()
        agent!!.savedBundle = Bundle().apply {
            putSerializable("preOrderInfo", ComponentData().apply {
                channel = PayTypeEnum.ALI_PAY.channelCode
                credential = CredentialData().apply { params = "app_id=1&biz_content={}" }
            })
        }
        agent.resultCallback = object : PayCallback {
            override fun onResult(result: String?) {
                statuses.add(result)
            }
        }
        agent.listener = object : ChannelResultCallback {
            override fun onSuccess(result: String) {
                outcomes.add("paid")
            }

            override fun onFail(errorCode: Int, errorMsg: String) {
                outcomes.add("$errorCode:$errorMsg")
            }
        }
        agent.start2()

        val deadline = System.currentTimeMillis() + 5000
        while (outcomes.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf<String?>("4000"), statuses)
        assertEquals(listOf("${PayErrorTypes.UNKNOWN_ERROR.errorCode}:支付失败"), outcomes)
    }

    @Test
    @Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
    fun aMiniProgramThatReportsACancelFailsThePayment() {
        val statuses = mutableListOf<String?>()
        val outcomes = mutableListOf<String>()
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        startMiniProgramPay(page.get(), statuses, outcomes)

        LocalBroadcastManager.getInstance(page.get()).sendBroadcast(
            Intent("com.cytavel.pay.wechat.miniprogram").putExtra("code", -2).putExtra("msg", "用户取消"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf<String?>("-2"), statuses)
        assertEquals(listOf("-2:用户取消"), outcomes)
    }

    @Test
    @Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
    fun aMiniProgramResultAfterThePayPageClosedReachesNoPayment() {
        val statuses = mutableListOf<String?>()
        val page = Robolectric.buildActivity(Activity::class.java).setup()
        startMiniProgramPay(page.get(), statuses, mutableListOf())
        val lklPage = Robolectric.buildActivity(Activity::class.java).setup()
        startMiniProgramPay(lklPage.get(), statuses, mutableListOf(), PayTypeEnum.WX_MINI_PROGRAM_LKL.channelCode)

        // the pay pages close before any result came; a later pay's result must not reach these
        page.pause().stop().destroy()
        lklPage.pause().stop().destroy()
        LocalBroadcastManager.getInstance(page.get()).sendBroadcast(Intent("com.cytavel.pay.wechat.miniprogram").putExtra("code", 0))
        LocalBroadcastManager.getInstance(page.get()).sendBroadcast(Intent("com.cytavel.pay.wechat.thirdpartyminiprogram").putExtra("code", 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String?>(), statuses)
    }

    /** Opens the WeChat mini program for an order; its result comes back as a local broadcast. */
    private fun startMiniProgramPay(activity: Activity, statuses: MutableList<String?>, outcomes: MutableList<String>,
                                    channelCode: String = PayTypeEnum.WX_MINI_PROGRAM.channelCode) {
        val module = PayHandlerFactory.createPayHandler(activity, channelCode)!!
        module.payType = PayTypeBean().apply {
            userName = "gh_pay"
            path = "pages/pay/index"
        }
        module.resultCallback = object : PayCallback {
            override fun onResult(result: String?) {
                statuses.add(result)
            }
        }
        module.listener = object : ChannelResultCallback {
            override fun onSuccess(result: String) {
                outcomes.add("paid")
            }

            override fun onFail(errorCode: Int, errorMsg: String) {
                outcomes.add("$errorCode:$errorMsg")
            }
        }
        module.handleBundle(Bundle().apply { putString("preOrderInfo", "{\"orders\":\"\"}") })
    }
}
