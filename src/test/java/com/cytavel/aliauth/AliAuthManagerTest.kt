package com.cytavel.aliauth

import android.app.Activity
import android.os.Looper
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Authorising with the wallet-app account: without the wallet app the SDK does not authorise, and
 * the grant listener hears a failure with the SDK's status.
 */
@RunWith(RobolectricTestRunner::class)
class AliAuthManagerTest {

    @Test
    fun authWithoutWalletAppIsNotGranted() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val outcomes = mutableListOf<String>()
        val manager = AliAuthManager(activity)
        manager.setGrantListener(object : IAuthGrantListener {
            override fun grantSuccess(model: AliAuthResultModel) {
                outcomes.add("granted")
            }

            override fun grantFail(model: AliAuthResultModel) {
                outcomes.add("failed:" + model.resultStatus)
            }
        })
        manager.startAuth(AuthOrderInfo().apply { orderInfo = "apiname=com.alipay.account.auth&app_id=1" })

        val deadline = System.currentTimeMillis() + 5000
        while (outcomes.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("failed:4000"), outcomes)
    }
}
