package com.cytavel.allpay.sign

import android.app.Activity
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.PFPErrorMsg
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignContractBean
import com.cytavel.allpay.sign.model.entity.UnSignDetainBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Signing password-free contracts through the sign flow: a channel outside the platform's sign
 * channels fails before any request, and cancel-detain fails as unsupported while no sign platform
 * is registered for the channel.
 */
@RunWith(RobolectricTestRunner::class)
class SignFlowControllerTest {

    @Test
    fun unsupportedSignAndDetainFailWithoutRequest() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<String>()
        val controller = SignFlowController(activity)
        controller.setCallback(object : SignCallback {
            override fun onSuccess() {
                results.add("signed")
            }

            override fun onFail(code: Int, msg: String) {
                results.add("$code:$msg")
            }
        })

        controller.setSignContract(SignContractBean().apply {
            signChannel = "NOT_A_CHANNEL"
            businessType = "RIDE"
        })
        controller.signContract()
        controller.signDetain(UnSignDetainBean().apply { signChannel = HBPFPSignChannel.CMB.type })

        assertEquals(
            listOf(
                "${SignCommonError.OTHER_ERROR.code}:${PFPErrorMsg.NOT_SUPPORT.message}",
                "${SignCommonError.UNSUPPORTED_ERROR.code}:暂不支持"
            ),
            results
        )
    }
}
