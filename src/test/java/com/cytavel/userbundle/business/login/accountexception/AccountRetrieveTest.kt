package com.cytavel.userbundle.business.login.accountexception

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.identityverify.activity.IdentityVerifyActivity
import com.cytavel.networking.http.core.HttpManager
import com.cytavel.startup.AppContextHolder
import com.cytavel.userbundle.business.login.accountexception.loginchangemobile.LoginChangeMobileActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.RetrieveAccountActivity
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.utils.AppHolder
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
 * Retrieving an account and changing its lost phone: the chosen account is sent to be verified and
 * the verification page opens; after verification the new number and its code rebind the account
 * and log in with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], application = Application::class)
class AccountRetrieveTest {

    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var backend: GatewayBackend

    @Before
    fun setUp() {
        AppContextHolder.with(app, true)
        AppHolder.init(app) // as UserModule does at start
        HttpManager.getServices().clear()
        backend = GatewayBackend("unusedStaticKey0") { it }
            .route("user.auth.verification") {
                JSONObject().put("verificationAuthToken", "va-1").put("verificationAuthURL", "https://verify.test/face")
            }
            .route("user.retrieve.rebindMobile") { JSONObject().put("token", "tok-r").put("guid", "g-r") }
            .start()
        LocalNetwork.start(app, backend)
    }

    @After
    fun tearDown() {
        backend.stop()
        HttpManager.getServices().clear()
        app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE).edit().clear().commit()
        AccountManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        AppHolder::class.java.getDeclaredField("application").apply { isAccessible = true }.set(null, null)
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun theChosenAccountIsSentToVerification() {
        val accounts = arrayListOf(AccountDesensitizationInfo(encryptUid = "eu-1", nickName = "Rider", mobilePhone = "138****0000"))
        val intent = Intent(app, RetrieveAccountActivity::class.java)
            .putParcelableArrayListExtra(RetrieveAccountActivity.EXTRA_USER_ACCOUNT_LIST, accounts)
        val page = Robolectric.buildActivity(RetrieveAccountActivity::class.java, intent).setup().get()
        val list = page.findViewById<RecyclerView>(R.id.account_recyclerview)
        list.measure(0, 0); list.layout(0, 0, 480, 800)
        list.getChildAt(0).performClick()
        page.findViewById<TextView>(R.id.retrieveNextTv).performClick()

        var verify: Intent? = null
        waitFor("the verification page") {
            val started = shadowOf(app).nextStartedActivity
            if (started?.component?.className == IdentityVerifyActivity::class.java.name) verify = started
            verify != null
        }
        assertTrue(verify!!.extras.toString(), verify!!.extras.toString().contains("https://verify.test/face"))
        val sent = backend.calls().last { it.plainBody?.contains("user.auth.verification") == true }.plainBody!!
        assertTrue(sent, sent.contains("eu-1"))
    }

    @Test
    fun theNewNumberRebindsAndLogsIn() {
        val intent = Intent(app, LoginChangeMobileActivity::class.java)
            .putExtra(LoginChangeMobileActivity.KEY_VERIFICATION_AUTH_TOKEN, "va-1")
            .putExtra(LoginChangeMobileActivity.KEY_CHANGE_TYPE, 1)
            .putExtra(LoginChangeMobileActivity.KEY_ENCRYPT_UID, "eu-1")
        val page = Robolectric.buildActivity(LoginChangeMobileActivity::class.java, intent).setup().get()
        page.findViewById<EditText>(R.id.mobilePhoneEdt).setText("13900000000")
        page.findViewById<EditText>(R.id.mobileCodeEdt).setText("1234")
        page.findViewById<TextView>(R.id.confirmTv).performClick()

        waitFor("the login") {
            app.getSharedPreferences("sp_user_login_success_userinfo", Context.MODE_PRIVATE)
                .getString("user_login_success_userinfo", null)?.contains("tok-r") == true
        }
        val sent = backend.calls().last { it.plainBody?.contains("user.retrieve.rebindMobile") == true }.plainBody!!
        assertTrue(sent, sent.contains("va-1") && sent.contains("eu-1") && sent.contains("13900000000"))
        assertEquals("13900000000", AccountManager.getInstance().getAccount().getMobile())
    }
}
