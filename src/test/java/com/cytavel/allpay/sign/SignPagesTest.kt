package com.cytavel.allpay.sign

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.allpay.sign.activity.HBSignCommonReturnActivity
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.activity.PlatformSignUrlActivity
import com.cytavel.allpay.sign.activity.SignHelperActivity
import com.cytavel.allpay.sign.model.ZMFreezeError
import com.cytavel.allpay.AllPayEntry
import com.cytavel.allpay.freeze.FreezeModel
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.hello.rover.LocalNetwork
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
 * The sign pages: a sign link (/platform_pay/sign) for the settlement balance asks the backend to
 * apply, the sign helper page opens the H5 sign page, and the H5 page's return to the app
 * (/settlebalance/sign/success) ends the sign as signed. A pre-authorised freeze goes to the wallet
 * app's SDK through the helper page, which without the wallet app does not authorise.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class SignPagesTest {

    private lateinit var backend: GatewayBackend
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("com.alphapay.authSignApply") {
                JSONObject().put("applyStatus", "APPLY_SUCCESS").put("signUrl", "https://sign.example/balance")
            }
            .route("com.alphapay.freeze") { JSONObject().put("freezeParams", "app_id=1&biz_content={}") }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend)
        HelloAllPayTask().run()
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        PayComponentsHolder.components = null
    }

    private fun waitFor(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out: $what; calls " + backend.calls().map { it.plainBody }, System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun balanceSignLinkEndsSignedWhenTheH5PageReturns() {
        val link = Uri.parse("hellorover://hellorover.example/platform_pay/sign?type=settle_balance&signStr=" +
            Uri.encode("{\"actionOrigin\":\"h5\"}"))
        val signLink = Robolectric.buildActivity(PlatformSignUrlActivity::class.java,
            Intent(app, PlatformSignUrlActivity::class.java).setData(link)).setup().get()
        var helperIntent: Intent? = null
        waitFor("sign helper") { helperIntent = shadowOf(signLink).nextStartedActivity; helperIntent != null }
        assertEquals(SignHelperActivity::class.java.name, helperIntent!!.component!!.className)
        assertTrue(backend.calls().any { it.plainBody!!.contains("\"actionOrigin\":\"h5\"") })

        val helper = Robolectric.buildActivity(SignHelperActivity::class.java, helperIntent).setup().get()
        val web = shadowOf(helper).nextStartedActivity
        assertEquals(PaySchemeWebActivity::class.java.name, web.component!!.className)

        // the H5 sign page sends the user back to the app's return link
        Robolectric.buildActivity(HBSignCommonReturnActivity::class.java, Intent(app, HBSignCommonReturnActivity::class.java)
            .setData(Uri.parse("hellorover://hellorover.example/settlebalance/sign/success"))).setup()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(helper.isFinishing && signLink.isFinishing)
    }

    @Test
    fun balanceSignLinkWithAPlainSignStrStillAsksTheBackend() {
        val link = Uri.parse("hellorover://hellorover.example/platform_pay/sign?type=settle_balance&signStr=h5")
        val signLink = Robolectric.buildActivity(PlatformSignUrlActivity::class.java,
            Intent(app, PlatformSignUrlActivity::class.java).setData(link)).setup().get()
        var helperIntent: Intent? = null
        waitFor("sign helper") { helperIntent = shadowOf(signLink).nextStartedActivity; helperIntent != null }
        assertEquals(SignHelperActivity::class.java.name, helperIntent!!.component!!.className)
    }

    @Test
    fun freezeIsNotAuthorisedWithoutTheWalletApp() {
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val results = mutableListOf<String>()
        AllPayEntry.freezeSign(host, FreezeModel().apply {
            freezeOrderVoucherNo = "voucher-1"
            freezeAmount = "99"
            channelCode = "107"
        }, object : SignCallback {
            override fun onSuccess() {
                results.add("signed")
            }

            override fun onFail(code: Int, msg: String) {
                results.add("$code")
            }
        })
        var helperIntent: Intent? = null
        waitFor("sign helper") { helperIntent = shadowOf(host).nextStartedActivity; helperIntent != null }
        val helper = Robolectric.buildActivity(SignHelperActivity::class.java, helperIntent).setup().get()
        waitFor("freeze result") { results.isNotEmpty() }

        assertEquals(listOf("${ZMFreezeError.UNKNOWN_ERROR.errorCode}"), results)
        assertTrue(helper.isFinishing)
    }
}
