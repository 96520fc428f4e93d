package com.cytavel.userbundle.business.zmmyguide

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.deposit.refundexplain.RefundExplainActivity
import com.cytavel.userbundle.business.refunddeposit.JumpRefundDepositActivity
import com.cytavel.userbundle.business.wallet.home.model.entity.AliZmmyInfo
import com.hello.rover.LocalNetwork
import com.hello.rover.R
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
 * Refunding the deposit with a credit score offers the credit waiver first: the guide shows the
 * score, and going on with the refund opens the refund explanation with the same info.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class GuideZmmyTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.refund.zmxyInfo") { JSONObject().put("zmxyScore", 712).put("refundText", "r") }
            .start()
        LocalNetwork.start(app, backend)
        AccountManager.getInstance().getUserDao().saveSession(JSONObject().put("guid", "g-1").put("token", "tok-1")
            .put("key", "k").put("ticket", "t").put("userNewId", "42").toString())
    }

    @After
    fun tearDown() {
        backend.stop()
        ConfigCenterManager.reset()
        HttpManager.getServices().clear()
        AccountManager.getInstance().getUserDao().clearSession()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun aCreditScoreOffersTheWaiverBeforeTheRefund() {
        val jump = Robolectric.buildActivity(JumpRefundDepositActivity::class.java).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (!jump.isFinishing && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val toGuide = shadowOf(app).nextStartedActivity
        assertEquals(GuideZmmyActivity::class.java.name, toGuide.component!!.className)

        val guide = Robolectric.buildActivity(GuideZmmyActivity::class.java, toGuide).setup().get()
        assertEquals(app.getString(R.string.str_zmmy_score, 712), guide.findViewById<TextView>(R.id.apply_zmmy).text.toString())

        guide.findViewById<View>(R.id.continue_deposit).performClick()
        val toExplain = shadowOf(app).nextStartedActivity
        assertEquals(RefundExplainActivity::class.java.name, toExplain.component!!.className)
        assertEquals(712, (toExplain.getSerializableExtra("zmmyInfo") as AliZmmyInfo).zmxyScore)
        assertTrue(guide.isFinishing)
    }
}
