package com.cytavel.userbundle.business.withdrawal

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cytavel.bundlelibrary.business.presenter.common.AlertView2
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.balancedetail.WithdrawAuthChecker
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity
import com.cytavel.userbundle.business.commitsuccess.CommitSuccessActivity
import com.cytavel.userbundle.business.commitsuccess.RedPacketToCashCommitSuccessActivity
import com.hello.rover.LocalNetwork
import com.hello.rover.R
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.GatewayBackend

/**
 * Red packet withdrawal: the page lists the bound account from the gateway and withdraws the whole
 * red packet to it, then closes and shows the success page; a balance withdrawal is confirmed in a dialog first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class UserWithdrawalTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        ConfigCenterManager.init(app)
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("com.alphapay.withdraw.channelList") {
                JSONObject().put("payAccountList", JSONArray().put(JSONObject().put("name", "Zhang")
                    .put("bindingCardType", "1").put("account", "a***@mail").put("guid", "card-7")))
            }
            .route("com.alphapay.withdraw.redEnvelopeWithdraw") { JSONObject() }
            .route("user.account.withdraw") { JSONObject() }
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

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun theRedPacketIsWithdrawnToTheBoundAccount() {
        val intent = Intent(app, UserWithdrawalActivity::class.java)
            .putExtra(UserWithdrawalActivity.WITHDRAW_TYPE_KEY, "1")
            .putExtra(UserWithdrawalActivity.MAX_AMOUNT_KEY, "8.5")
            .putExtra(UserWithdrawalActivity.WITHDRAW_DATA_JSON_KEY, "{\"certificateType\":\"1\"}")
        val page = Robolectric.buildActivity(UserWithdrawalActivity::class.java, intent).setup().get()
        waitFor { page.findViewById<TextView>(R.id.accountTitleTv).text.toString() == "Zhang" }

        page.findViewById<View>(R.id.withdrawTv).performClick()
        waitFor { page.isFinishing }
        assertTrue("toast: " + ShadowToast.getTextOfLatestToast() + ", amount: " + page.findViewById<TextView>(R.id.withdrawNumEdit).text
            + ", account: " + page.findViewById<TextView>(R.id.accountTitleTv).text, page.isFinishing)

        val sent = JSONObject(backend.calls().last { it.plainBody?.contains("cardGuid") == true }.plainBody!!)
        assertEquals("8.5", sent.getString("amount"))
        assertEquals("card-7", sent.getString("cardGuid"))
        assertEquals(RedPacketToCashCommitSuccessActivity::class.java.name,
            shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theBalanceIsWithdrawnToTheBoundAccountAfterTheConfirmDialog() {
        // as BalanceNavigator opens it for the balance card's withdrawal (scene balanceWithdraw)
        val intent = Intent(app, UserWithdrawalActivity::class.java).putExtra(UserWithdrawalActivity.WITHDRAW_TYPE_KEY, "2")
            .putExtra(UserWithdrawalActivity.WITHDRAW_DATA_JSON_KEY, "{\"maxAmount\":\"20.00\",\"certificateType\":\"1\"}")
        val page = Robolectric.buildActivity(UserWithdrawalActivity::class.java, intent).setup().get()
        waitFor { page.findViewById<TextView>(R.id.accountTitleTv).text.toString() == "Zhang" }
        page.findViewById<TextView>(R.id.withdrawNumEdit).text = "12.5"
        page.findViewById<View>(R.id.withdrawTv).performClick()
        val confirm = ArrayList<View>().also { ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(it, "确认提现", View.FIND_VIEWS_WITH_TEXT) }
        confirm.single().performClick()
        waitFor { page.isFinishing }

        val sent = JSONObject(backend.calls().last { it.plainBody?.contains("user.account.withdraw\"") == true }.plainBody!!)
        assertEquals(12.5, sent.getDouble("amount"), 0.0)
        assertEquals("card-7", sent.getString("cardGuid"))
        assertEquals(CommitSuccessActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun aZeroTypedAfterTheDecimalPartIsKept() {
        val intent = Intent(app, UserWithdrawalActivity::class.java).putExtra(UserWithdrawalActivity.WITHDRAW_TYPE_KEY, "2")
            .putExtra(UserWithdrawalActivity.WITHDRAW_DATA_JSON_KEY, "{\"maxAmount\":\"20.00\",\"certificateType\":\"1\"}")
        val page = Robolectric.buildActivity(UserWithdrawalActivity::class.java, intent).setup().get()
        waitFor { page.findViewById<TextView>(R.id.accountTitleTv).text.toString() == "Zhang" }
        val amount = page.findViewById<EditText>(R.id.withdrawNumEdit)
        amount.setText("0.5")
        amount.text.append("0")
        assertEquals("0.50", amount.text.toString())
    }

    @Test
    fun anAuthCheckReplyWithoutDataEndsTheLoadingAsAFailure() {
        backend.route("com.alphapay.user.auth.info") { null }
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val heard = mutableListOf<String>()
        val loading = object : AlertView2 {
            override fun showLoading() { heard.add("show") }
            override fun hideLoading() { heard.add("hide") }
        }
        WithdrawAuthChecker.checkAuthentication(page, loading, false, object : WithdrawAuthChecker.AuthCheckCallback {
            override fun onFailed(errorCode: Int, errorMsg: String?) { heard.add("failed") }
            override fun onSuccess(entity: CheckAuthenticationEntity?) { heard.add("success") }
        })
        waitFor { backend.calls().any { it.plainBody?.contains("com.alphapay.user.auth.info") == true } && heard.size > 1 }
        assertEquals(listOf("show", "hide", "failed"), heard)
    }
}
