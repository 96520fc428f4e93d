package com.cytavel.userbundle.business.setting

import android.app.Activity
import android.content.Intent
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.userbundle.business.securitypsw.modify.ModifyUserSecurityPSWActivity
import com.cytavel.userbundle.business.securitypsw.retrieve.RetrievePasswordActivity
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity
import com.cytavel.userbundle.business.setting.setpassword.SelectSetPassWordTypeActivity
import com.eltatra.business.activity.RoverSettingActivity
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.security.KeyPairGenerator
import java.security.MessageDigest
import javax.crypto.Cipher

/**
 * The user tab's settings lead a logged-in user to the account and security hub, which shows the
 * account's phone, masked, and whose password row opens the security password page; a password
 * of 6-12 letters and digits set there is sent, hashed and encrypted, to the server. Once one is
 * set, the modify page's forgot link retrieves it with an SMS code.
 */
class AccountHubFromSettingsTest : ProgramHost() {

    private fun View.find(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(text) }
        else -> null
    }

    private fun open(activityClass: Class<out Activity>): Activity {
        val started: Intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(activityClass.name, started.component?.className)
        return Robolectric.buildActivity(activityClass, started).setup().get()
    }

    private val keys = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.generateKeyPair()

    private fun decrypt(text: String) = String(Cipher.getInstance("RSA/ECB/PKCS1Padding")
        .apply { init(Cipher.DECRYPT_MODE, keys.private) }.doFinal(Base64.decode(text, Base64.DEFAULT)))

    private fun sha256(text: String) =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** From the start to the hub's password choice page, with a security password set or not. */
    private fun openPasswordPage(isSet: Boolean): Activity {
        backend.route("user.account.getInfo") { JSONObject().put("mobilePhone", "13812345678") }
            .route("user.security.check") { isSet }
            .route("security.publicKey.get") {
                JSONObject().put("pubKey", Base64.encodeToString(keys.public.encoded, Base64.NO_WRAP)).put("ktoken", "kt-1")
            }
        val home = launch().also { agreeConsent(it) }.get()
        // a logged-in account, as the login page keeps it
        AccountManager.getInstance().getAccount().setMobile("13812345678")
        AccountManager.getInstance().getAccount().setUserInfo(
            JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString())

        var tab: View? = home.window.decorView.find("我的")
        while (tab != null && !tab.isClickable) tab = tab.parent as? View
        tab!!.performClick()
        idle()
        home.findViewById<View>(R.id.iv_mine_setting).performClick()
        val settings = open(RoverSettingActivity::class.java)
        settings.findViewById<View>(R.id.ll_account_security).performClick()
        val hub = open(AccountAndSecurityActivity::class.java)
        val phone = hub.findViewById<TextView>(R.id.setinfo_phone_tv)
        await { phone.text.isNotEmpty() }
        assertEquals("138****5678", phone.text.toString())

        hub.findViewById<View>(R.id.passWord_ll).performClick()
        val password = open(SelectSetPassWordTypeActivity::class.java)
        await { password.findViewById<View>(R.id.securityPSWLl).isShown }
        return password
    }

    @Test
    fun settingsOpenTheHubWhosePasswordRowSetsTheSecurityPassword() {
        backend.route("user.security.save") { true }
        val password = openPasswordPage(false)
        assertEquals(password.getString(R.string.item_set_account_security_password),
            password.findViewById<TextView>(R.id.securityPSWTv).text.toString())

        password.findViewById<View>(R.id.securityPSWLl).performClick()
        val set = open(SetUserSecurityPSWActivity::class.java)
        set.findViewById<EditText>(R.id.pswEdt).setText("abc12345")
        set.findViewById<View>(R.id.confirmTv).performClick()
        await { set.isFinishing }
        val sent = JSONObject(backend.calls().last { it.plainBody?.contains("user.security.save") == true }.plainBody!!)
        assertEquals(sha256("abc12345"), decrypt(sent.getString("password")))
    }

    @Test
    fun aSetPasswordIsRetrievedWithAnSmsCode() {
        backend.route("user.account.sendCodeV2") { JSONObject().put("ok", true) }
            .route("user.security.forgetPassWord") { JSONObject() }
        openPasswordPage(true).findViewById<View>(R.id.securityPSWLl).performClick()
        open(ModifyUserSecurityPSWActivity::class.java).findViewById<View>(R.id.retrievePassword).performClick()
        val page = open(RetrievePasswordActivity::class.java)
        val getCode = page.findViewById<TextView>(R.id.mobileCodeTv)
        assertEquals(page.getString(R.string.login_label_get_yzm), getCode.text.toString())
        assertTrue(getCode.height > 0 && page.findViewById<View>(R.id.confirmTv).height > 0)

        getCode.performClick()
        await { !getCode.isEnabled }
        assertTrue(backend.calls().any { it.plainBody?.contains("user.account.sendCodeV2") == true })
        page.findViewById<EditText>(R.id.mobileCodeEdt).setText("1234")
        page.findViewById<EditText>(R.id.passWordEdt).setText("walk2028")
        page.findViewById<View>(R.id.confirmTv).performClick()
        await { page.isFinishing }
        val sent = JSONObject(backend.calls().last { it.plainBody?.contains("user.security.forgetPassWord") == true }.plainBody!!)
        assertEquals("13812345678", sent.getString("mobile"))
        assertEquals("1234", sent.getString("code"))
        assertEquals(sha256("walk2028"), decrypt(sent.getString("password")))
        assertTrue(page.isFinishing)
    }
}
