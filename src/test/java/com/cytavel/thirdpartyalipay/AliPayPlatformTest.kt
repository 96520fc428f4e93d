package com.cytavel.thirdpartyalipay

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import com.cytavel.thirdpartypay.HelloThirdPartyPay
import com.cytavel.thirdpartypay.listener.PayChannelResultListener
import com.cytavel.thirdpartypay.listener.PayListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Pays an order with the wallet-app SDK through the ALIPAY platform that the pay service loader
 * finds; without the wallet app the SDK answers unpaid (4000), which AliPayHandler maps to -1001.
 */
@RunWith(RobolectricTestRunner::class)
class AliPayPlatformTest {

    @Test
    fun payWithoutWalletAppIsReportedUnpaid() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val platform = HelloThirdPartyPay.getPlatform<String>(activity, "ALIPAY")
        assertTrue(platform is AliPayPlatform)

        val failures = mutableListOf<Pair<Int, String>>()
        val channelResults = mutableListOf<String?>()
        platform!!.channelResultListener = object : PayChannelResultListener {
            override fun onResult(result: String?) {
                channelResults.add(result)
            }
        }
        platform.startPay(activity, Bundle().apply { putString("preOrderInfo", "app_id=1&biz_content={}") },
            object : PayListener<String> {
                override fun onSuccess(result: String?) {
                    throw AssertionError("paid without the wallet app")
                }

                override fun onFailed(code: Int, errMsg: String) {
                    failures.add(code to errMsg)
                }
            })

        val deadline = System.currentTimeMillis() + 5000
        while (failures.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf(-1001 to "支付失败"), failures)
        assertEquals(listOf<String?>("4000"), channelResults)
    }
}
