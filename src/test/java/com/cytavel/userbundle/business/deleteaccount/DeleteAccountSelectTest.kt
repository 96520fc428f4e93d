package com.cytavel.userbundle.business.deleteaccount

import android.view.View
import android.widget.TextView
import com.cytavel.dbbundle.account.AccountManager
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity
import com.hello.rover.ProgramHost
import com.hello.rover.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

/**
 * Choosing how to delete the account: the driver choice asks the server for the driver identity,
 * and an answer without a result is told as a failed check.
 */
class DeleteAccountSelectTest : ProgramHost() {

    // ButterKnife's click gate is static; a click in an earlier test whose looper turn never ran leaves it shut
    @Before
    fun openClickGate() {
        butterknife.internal.DebouncingOnClickListener::class.java.getDeclaredField("enabled")
            .apply { isAccessible = true }.setBoolean(null, true)
    }

    private fun toastText() = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    @Test
    fun aDriverCheckWithoutAResultIsToldAsAFailure() {
        backend.route("driver.identity.check") { JSONObject() }
        launch().also { agreeConsent(it) }
        val user = JSONObject().put("guid", "g-1").put("token", "tok-1").put("key", "k").put("ticket", "t").toString()
        AccountManager.getInstance().getUserDao().saveSession(user)
        AccountManager.getInstance().getAccount().setUserInfo(user)
        val page = Robolectric.buildActivity(DeleteAccountSelectActivity::class.java).setup().get()
        Thread.sleep(600) // taps closer than half a second apart count as one
        page.findViewById<View>(R.id.delete_account_hitch).performClick()
        await { toastText() == "车主身份校验失败" }
        assertEquals("车主身份校验失败", toastText())
    }
}
