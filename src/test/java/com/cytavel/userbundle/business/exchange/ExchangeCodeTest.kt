package com.cytavel.userbundle.business.exchange

import android.app.Application
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CACBottomButtonItem
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponAndCardBottomItemView
import com.hello.rover.LocalNetwork
import com.hello.rover.R
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertFalse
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
 * Redeeming a code from the coupon page's exchange entry: the typed code is sent and, once
 * redeemed, a dialog tells what it gave.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class ExchangeCodeTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.account.exchange") { JSONObject().put("exchangeResult", 1).put("exchangeResultText", "Ride card") }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
    }

    @Test
    fun theTypedCodeIsRedeemed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val entry = CouponAndCardBottomItemView(activity)
        entry.setupData(CACBottomButtonItem(text = "Exchange", targetUrl = "card_exchange"), true)
        entry.findViewById<View>(R.id.bottomButtonLayout).performClick()

        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.window!!.decorView
        find(content, EditText::class.java)!!.setText("CODE-1")
        findText(content, activity.getString(R.string.exchange_now))!!.performClick()

        val end = System.currentTimeMillis() + 10_000
        while (ShadowDialog.getLatestDialog() === dialog) {
            assertTrue("timed out waiting for the exchange", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val sent = backend.calls().last { it.plainBody?.contains("user.account.exchange") == true }.plainBody!!
        assertTrue(sent, sent.contains("CODE-1"))
        assertFalse(dialog.isShowing)
        val done = ShadowDialog.getLatestDialog()
        assertTrue(done.isShowing && findContaining(done.window!!.decorView, "Ride card"))
    }

    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    private fun findContaining(root: View, text: String): Boolean {
        if (root is TextView && root.text.toString().contains(text)) return true
        return root is ViewGroup && (0 until root.childCount).any { findContaining(root.getChildAt(it), text) }
    }

    private fun findText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) findText(root.getChildAt(i), text)?.let { return it }
        return null
    }
}
