package com.cytavel.userbundle.business.setting

import android.widget.EditText
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity
import com.cytavel.userbundle.business.login.voicecode.VoiceCodeActivity
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The account and security page shows the account's phone number, masked, as the gateway gives
 * it, and its phone row opens the change-phone page, whose new number gets a code and goes with the
 * typed code to the bind; the bound account's new session is the one the next gateway call carries.
 */
class AccountAndSecurityTest : ProgramHost() {

    @Before
    fun setUp() {
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
    }

    @Test
    fun showsTheMaskedPhoneAndChangesIt() {
        backend.route("user.account.getInfo") { JSONObject().put("mobilePhone", "13812345678") }
            .route("user.account.bindMobile") { JSONObject().put("guid", "g-1").put("token", "tok-2").put("key", "k-2").put("ticket", "t-2") }
        agreeConsent(launch())
        AccountManager.getInstance().getUserDao().saveSession(
            JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString())
        val page = Robolectric.buildActivity(AccountAndSecurityActivity::class.java).setup().get()
        val phone = page.findViewById<TextView>(R.id.setinfo_phone_tv)
        val end = System.currentTimeMillis() + 10_000
        while (phone.text.isEmpty() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        assertEquals("138****5678", phone.text.toString())

        page.findViewById<android.view.View>(R.id.set_info_phone_ll).performClick()
        idle()
        val change = Robolectric.buildActivity(ChangeMobileActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
        change.findViewById<EditText>(R.id.change_mobile_phone).setText("13900002222")
        change.findViewById<android.view.View>(R.id.change_mobile_submit).performClick()
        val code = Robolectric.buildActivity(VoiceCodeActivity::class.java, shadowOf(change).nextStartedActivity).setup().get()
        for (id in listOf(R.id.first_et, R.id.second_et, R.id.third_et, R.id.forth_et)) code.findViewById<EditText>(id).setText("1")
        val sent = { backend.calls().mapNotNull { it.plainBody } }
        // the profile fetch that the bind starts (start-up calls may come between)
        val afterBind = { sent().dropWhile { "\"user.account.bindMobile\"" !in it }.drop(1).filter { "\"user.account.getInfo\"" in it } }
        while (afterBind().isEmpty() && System.currentTimeMillis() < end + 10_000) {
            Thread.sleep(20)
            idle()
        }
        assertTrue(sent().any { "\"user.account.sendVoiceCode\"" in it && "13900002222" in it })
        assertTrue(sent().any { "\"user.account.bindMobile\"" in it && "\"code\":\"1111\"" in it && "13900002222" in it })
        assertEquals("tok-2", JSONObject(afterBind().first()).getString("token"))
    }
}
