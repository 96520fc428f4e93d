package com.cytavel.platform.balance

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.init.PayComponentsHolder
import com.cytavel.atlas.application.task.HelloAllPayTask
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.platform.balance.activity.AddBankAccountActivity
import com.cytavel.platform.balance.activity.AddWithdrawAccountActivity
import com.cytavel.platform.balance.activity.WithdrawResultActivity
import com.cytavel.platform.balance.adapter.BindAccountListAdapter
import com.cytavel.platform.balance.helper.WithdrawHelper
import com.cytavel.platform.balance.model.entity.PayAccountInfoBean
import com.cytavel.platform.balance.view.BindAccountListView
import com.cytavel.startup.AppContextHolder
import com.hello.rover.LocalNetwork
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.GatewayBackend

/**
 * Adding a withdrawal account: the add-account page asks the backend for the account types, and
 * the bank page's "back to the withdrawal" closes the whole add-account flow. The withdrawal's
 * result replaces the withdrawal page with the result page, which its close call ends. Accounts
 * deleted in the account sheet leave its list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class WithdrawAccountTest {

    private var backend: GatewayBackend? = null
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        backend?.stop()
        HttpManager.getServices().clear()
        PayComponentsHolder.components = null
    }

    @Test
    fun addedBankAccountClosesTheAddAccountPages() {
        AppContextHolder.with(app, true)
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("account.bind.card.types") { JSONObject().put("types", JSONArray().put("BANK").put("ALIPAY")) }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend!!)
        HelloAllPayTask().run()

        val addAccount = Robolectric.buildActivity(AddWithdrawAccountActivity::class.java, Intent(app, AddWithdrawAccountActivity::class.java)
            .setData(Uri.parse("hellorover://hellorover.example/add_withdraw_account/v2"))).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (backend!!.calls().none { it.plainBody?.contains("account.bind.card.types") == true }) {
            assertTrue("no account types asked", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val addBank = Robolectric.buildActivity(AddBankAccountActivity::class.java, Intent(app, AddBankAccountActivity::class.java)
            .setData(Uri.parse("hellorover://hellorover.example/withdraw_add_bankaccount/v2"))).setup().get()
        assertFalse(addAccount.isFinishing)

        addBank.onCallNative2(mapOf("method" to "pbBackToWithdrawPage"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(addBank.isFinishing && addAccount.isFinishing)
    }

    @Test
    fun twoQuickDeletesRemoveTheDeletedAccounts() {
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("com.alphapay.withdraw.deleteOneCard") { if (it.toString().contains("\"b\"")) Thread.sleep(300); JSONObject() }
            .start()
        HttpManager.getServices().clear()
        LocalNetwork.start(app, backend!!)
        HelloAllPayTask().run()
        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sheet = BindAccountListView(page).apply {
            setList(mutableListOf(PayAccountInfoBean(guid = "a"), PayAccountInfoBean(guid = "b"), PayAccountInfoBean(guid = "c")))
        }
        val adapter = sheet.findViewById<RecyclerView>(com.hello.rover.R.id.mRv).adapter as BindAccountListAdapter
        val delete = View(page).apply { id = com.hello.rover.R.id.itemDeleteTv }

        // the second row is deleted while the first row's delete is still under way
        sheet.onItemChildClick(adapter, delete, 0)
        val end = System.currentTimeMillis() + 10_000
        while (backend!!.calls().none { it.plainBody?.contains("\"a\"") == true } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        sheet.onItemChildClick(adapter, delete, 1)
        while (adapter.data.size > 1 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("c"), adapter.data.map { it.guid })
    }

    @Test
    fun withdrawalResultReplacesTheWithdrawalPage() {
        val withdrawal = Robolectric.buildActivity(Activity::class.java).setup().get()
        WithdrawHelper.openWithdrawResult(withdrawal, mapOf("withdrawAmount" to "12.50", "status" to "AUDITING"))
        assertTrue(withdrawal.isFinishing)
        val started = shadowOf(withdrawal).nextStartedActivity
        assertEquals(WithdrawResultActivity::class.java.name, started.component!!.className)
        assertEquals("12.50", (started.getSerializableExtra(WithdrawResultActivity.WITHDRAW_RESULT_DATA) as Map<*, *>)["withdrawAmount"])

        val result = Robolectric.buildActivity(WithdrawResultActivity::class.java, started).setup().get()
        result.onCallNative2(mapOf("method" to "pbClosePageAndRedirectBalancePage"))
        assertTrue(result.isFinishing)
    }
}
